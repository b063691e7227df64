/*
 * Adds one extra last row, the load-more footer, to a list adapter. Subclasses supply the real row
 * count and the holders for normal rows; getItemCount adds one row whenever a footer view is set,
 * and getItemViewType marks that last position as a footer. Two footer types exist so that holders
 * wrapping different footer views are not recycled into each other.
 */
package com.Nornetec.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class PullToRefreshRecyclerAdapter extends BaseRecyclerAdapter {
    public static class PullToRefreshViewHolder extends RecyclerView.ViewHolder {
        public PullToRefreshViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected View customLoadMoreView = null;

    protected class ViewTypes {
        public static final int NORMAL = 0;
        public static final int FOOTER = 1;
        public static final int CHANGED_FOOTER = 2;
    }

    /**
     * Both footer types wrap the current customLoadMoreView; any other type goes to the subclass's
     * abstract onCreateViewHolder(parent).
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //自定义加载更多View
        if (viewType == ViewTypes.CHANGED_FOOTER)
            return new PullToRefreshViewHolder(customLoadMoreView);
        if (viewType == ViewTypes.FOOTER)
            return new PullToRefreshViewHolder(customLoadMoreView);
        return onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 adapter items and a footer view set, getItemCount is 11, so position 10
        // is the footer; with no footer view every position is NORMAL.
        if (position == getItemCount() - 1) {
            if (customLoadMoreView != null) {
                // RecyclerView keeps recycled holders per view type, so a holder built for one
                // footer view is not reused for the other.
                return isLoadMoreChanged?ViewTypes.CHANGED_FOOTER:ViewTypes.FOOTER;
            }
        }
        return ViewTypes.NORMAL;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView!=null?1:0);
    }

    public PullToRefreshRecyclerAdapter() {
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    /**
     * True once the footer was set through swipeCustomLoadMoreView, false after
     * setCustomLoadMoreView.
     */
    private  boolean isLoadMoreChanged = false;
    public void setCustomLoadMoreView(View customLoadMoreView) {
        isLoadMoreChanged = false;
        this.customLoadMoreView = customLoadMoreView;
    }
   public void swipeCustomLoadMoreView(View customLoadMoreView) {
       this.customLoadMoreView = customLoadMoreView;
       isLoadMoreChanged = true;
    }
    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

}
