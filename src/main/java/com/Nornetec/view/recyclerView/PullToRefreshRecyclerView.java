/*
 * Wraps a RecyclerView with a vertical LinearLayoutManager inside a SwipeRefreshLayout. A pull
 * calls the listener's beginRefresh, and scrolling until the end of the list is attached calls
 * loadMore once; any data change on the adapter clears that flag. A footer inflated from
 * bottom_progressbar shows either a progress view or a tappable error text that retries loading.
 * When scrolling stops, each attached row's position and holder are published to an Observable
 * that is handed to RoomTypeAdapter2 adapters. setAdapter must come before setCanLoadMore, which
 * only installs the footer when an adapter exists, and a listener must be set before load-more is
 * enabled.
 */
package com.Nornetec.view.recyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.Nornetec.R;
import com.Nornetec.adapter.RoomTypeAdapter2;
import com.Nornetec.view.PullToRefreshListener;

import java.util.Observable;

/**
 * Description :可下拉刷新自动加载更多的RecyclerView
 */


public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    RecyclerView mRecyclerView;

    /**
     * False by default, so no scroll-triggered loading happens until setCanLoadMore(true).
     */
    boolean canLoadMore;

    /**
     * Set after loadMore is called and cleared by any adapter data change or setLoadMoreDefault;
     * while true, further scrolling does not call loadMore again.
     */
    boolean isLoadingMore = false;

    PullToRefreshListener listener;

    private View progressLoadMore;

    private View tvLoadMoreError;

    /**
     * Set by setLoadMoreError; while true, scrolling does not trigger loadMore, and only a tap on
     * the error text or setLoadMoreDefault clears it.
     */
    boolean loadErrorMode = false;

    public static class ObservableObject{
        public int postion;
        public RecyclerView.ViewHolder viewHolder;
    }
    public class RecyclerViewScroolStateObservable extends Observable{
        public void updateData(ObservableObject object){
            // java.util.Observable only notifies observers after setChanged has been called, so
            // this must come first.
            setChanged();
            notifyObservers(object);
        }

    };
    RecyclerViewScroolStateObservable observable;
    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public void scrollTo(int postion){
        mRecyclerView.scrollToPosition(postion);
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Colors the inner list, not this layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        mRecyclerView.setBackgroundColor(color);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        mRecyclerView.addItemDecoration(decor, index);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        mRecyclerView.smoothScrollBy(dx, dy, interpolator);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    private PullToRefreshRecyclerAdapter mAdapter;

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int childCount = manager.getChildCount();
                int itemCount = manager.getItemCount();
                // Despite its name, this holds the first visible position. Example: 21 items (20
                // plus footer), 8 attached children, first visible 13 gives 21 - 8 = 13 <= 13, so
                // loading starts.
                int lastVisibleItem = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                if (canLoadMore) {
                    if (!isLoadingMore && (itemCount - childCount <= lastVisibleItem)&&!loadErrorMode) {
                        // listener is not checked for null here, which is why a listener must be
                        // set before canLoadMore is true.
                        listener.loadMore();
                        isLoadingMore = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Publishes only once the list has come to rest. Each attached child becomes its
                // own notification, and a failure on one child is printed and skipped so the rest
                // are still sent.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    for (int i=0;i<mRecyclerView.getChildCount();i++){
                        try{
                            ObservableObject object = new ObservableObject();
                            object.postion = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(i));
                            object.viewHolder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
                            observable.updateData(object);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        addView(mRecyclerView);

        setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With no listener, a pull neither resets the footer nor starts a refresh.
                if (listener != null) {
                    // Clears error mode and the loading flag first, so load-more can trigger again
                    // after the refresh.
                    setLoadMoreDefault();
                    listener.beginRefresh();
                }
            }
        });

        //加载更多View
        customLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_progressbar, null);
        // Built once here, but shown only after setCanLoadMore(true) hands it to the adapter.
        customLoadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressLoadMore = customLoadMoreView.findViewById(R.id.layout_load_more_progress);
        tvLoadMoreError = customLoadMoreView.findViewById(R.id.tv_load_more_error);
        tvLoadMoreError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears error mode, switches the footer back to progress and starts a load at
                // once, marking it as in progress.
                if(listener!=null){
                    loadErrorMode = false;
                    setLoadMoreDefault();
                    listener.loadMore();
                    isLoadingMore = true;
                }
            }
        });
        emptyLayout = new LinearLayout(getContext());
        // Zero-sized placeholder used as the footer while load-more is off, so the footer row
        // still exists but takes no space.
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        observable = new RecyclerViewScroolStateObservable();
        //设置进度动画的颜色
        setColorSchemeColors(getResources().getColor(R.color.theme_color_1));
    }
    /**自定义实现*/
    private final View customLoadMoreView;
    private final LinearLayout emptyLayout;

    public void setAdapter(PullToRefreshRecyclerAdapter adapter) {
        this.mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        // Resets loading state for the new adapter; any load still running under the previous
        // adapter is forgotten.
        isLoadingMore = false;
        setRefreshing(false);
        if(adapter!=null) {
            // Only this adapter type receives the scroll-state observable.
            if(this.mAdapter instanceof RoomTypeAdapter2){
                ((RoomTypeAdapter2) this.mAdapter).setScrollStateObservable(observable);
            }
            // Every kind of data change calls update, so delivering new rows is what ends a load
            // or refresh. A new observer is registered on each setAdapter call.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    update();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    update();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    update();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    update();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    update();
                }

                private void update() {
                    isLoadingMore = false;
                    setRefreshing(false);
                }
            });
        }
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Requires setAdapter first, since with no adapter only the flag and loading state change.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if(!canLoadMore){
            setRefreshing(false);
            isLoadingMore = false;
            if(mAdapter!=null) {
                // Swaps in the empty placeholder and marks the footer as changed, giving it the
                // CHANGED_FOOTER type.
                mAdapter.swipeCustomLoadMoreView(emptyLayout);
            }
        }else{
            if(mAdapter!=null) {
                progressLoadMore.setVisibility(View.VISIBLE);
                tvLoadMoreError.setVisibility(View.GONE);
                // Restores the progress footer under the FOOTER type, but leaves loadErrorMode as
                // it was.
                mAdapter.setCustomLoadMoreView(customLoadMoreView);
            }
        }
    }

    /**
     * Does not clear isLoadingMore; scroll-triggered loading is blocked by error mode until a
     * retry tap or setLoadMoreDefault.
     */
    public void setLoadMoreError(){
        loadErrorMode = true;
        progressLoadMore.setVisibility(View.GONE);
        tvLoadMoreError.setVisibility(View.VISIBLE);
    }
    /**
     * Also called by a pull refresh and by the retry tap before loading starts again.
     */
    public void setLoadMoreDefault(){
        loadErrorMode = false;
        isLoadingMore = false;
        progressLoadMore.setVisibility(View.VISIBLE);
        tvLoadMoreError.setVisibility(View.GONE);
    }
}
