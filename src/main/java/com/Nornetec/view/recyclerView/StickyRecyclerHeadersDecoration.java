/*
 * Reserves room above each group's first row in getItemOffsets and draws headers over the rows in
 * onDrawOver, with both passes asking startsGroup whether a position opens a group. getHeader
 * builds, binds and measures a header view once per header id and keeps it in a cache shared by
 * both passes. invalidateHeaders must therefore be called when header content changes, or the old
 * views and heights stay in use.
 */
package com.Nornetec.view.recyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the headers of a StickyRecyclerHeadersAdapter: space is left above the first row of each
 * group, its header is drawn there, and the header of the top row's group stays pinned to the top,
 * pushed up by the next group's header.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Keyed by the header id, so every row sharing an id reuses one measured view.
     */
    private final SparseArray<View> mHeaderViews = new SparseArray<View>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Drops the cached header views, for when the adapter's data changes.
     */
    public void invalidateHeaders() {
        mHeaderViews.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // The top inset equals the header's height, which builds the header on first use; if
            // the parent has no width yet, the header is measured and cached at width 0.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || mAdapter.getHeaderId(position) == -1) {
                continue;
            }
            View header = getHeader(parent, position);
            int top;
            // Only the topmost visible child draws the pinned header, whether or not it starts its
            // group; lower children draw only when they start a group.
            if (i == 0) {
                // pinned: at the top, unless the next group's header pushes it up
                top = Math.max(0, child.getTop() - header.getHeight());
                // Example: with header height 40 and the next group starting at top 60, 60 - 40 =
                // 20 < 40, so top becomes at most 60 - 80 = -20 and the pinned header slides
                // partly off the top.
                int next = nextGroupTop(parent, i);
                if (next >= 0 && next - header.getHeight() < header.getHeight()) {
                    top = Math.min(top, next - 2 * header.getHeight());
                }
            } else if (startsGroup(position)) {
                // A group start lower down draws its header into the inset that getItemOffsets
                // left above it.
                top = child.getTop() - header.getHeight();
            } else {
                continue;
            }
            canvas.save();
            // Headers are laid out at origin 0,0, so this translation places them, and the left
            // padding lines them up with the rows.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The top of the first child after index that starts a group, or -1.
     */
    private int nextGroupTop(RecyclerView parent, int index) {
        for (int i = index + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
                return child.getTop();
            }
        }
        return -1;
    }

    private boolean startsGroup(int position) {
        long id = mAdapter.getHeaderId(position);
        // A position starts a group when it has a header and is either the first row or has a
        // different id from the row above; for example, ids 5,5,7 start groups at 0 and 2.
        return id != -1 && (position == 0 || mAdapter.getHeaderId(position - 1) != id);
    }

    private View getHeader(RecyclerView parent, int position) {
        int id = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Uses the parent's inner width, clamped at 0, with an unbounded height so the header
            // takes its wrapped height.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, header.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height));
            // Laid out at its measured size so that getHeight() and draw() work without the view
            // ever being added to the parent.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderViews.put(id, header);
        }
        return header;
    }
}
