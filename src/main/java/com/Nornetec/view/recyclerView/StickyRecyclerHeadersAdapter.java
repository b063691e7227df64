package com.Nornetec.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups, each group shown under one header that
 * StickyRecyclerHeadersDecoration draws above the group's first row and pins to the top.
 */
public interface StickyRecyclerHeadersAdapter {

    /**
     * Rows with the same id share one header; -1 means the row has no header.
     */
    int getHeaderId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemCount();
}
