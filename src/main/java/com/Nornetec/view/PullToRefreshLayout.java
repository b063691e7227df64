/*
 * Puts a list inside a swipe-to-refresh container and adds a footer that shows either a loading
 * spinner or a retry button for paging. A pull calls beginRefresh on the PullToRefreshListener.
 * Scrolling to within one row of the end calls loadMore once while couldLoadMore is set, then
 * clears the flag, so the caller must set it again after each page. setLoadMoreError shows the
 * retry button and holds back automatic loading until the button is tapped.
 */
package com.Nornetec.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.Nornetec.R;

public class PullToRefreshLayout extends SwipeRefreshLayout {

	/**
	 * When false, canChildScrollUp reports the list as scrollable, so the pull gesture never
	 * starts a refresh.
	 */
	private boolean couldRefresh = true;
	private boolean couldLoadMore = false;
	/**
	 * While true, reaching the end of the list does not call loadMore. Only the retry button
	 * clears it.
	 */
	boolean loadErrorMode = false;
	View loadingView;
	View loadBtn;
	private ListViewNoShadow listView;
	private AdapterView.OnItemClickListener clickListener;
    private PullToRefreshScrollListener scrollListener;
	PullToRefreshListener listener;
	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context,
							   AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bottom_progressbar, null);
		listView = new ListViewNoShadow(context);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.anim_list_item);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		controller.setDelay(0.6f);
		// The footer holds both the retry button and the spinner. Both stay hidden until a load or
		// an error shows one of them.
		listView.addFooterView(view);
		listView.setSelector(R.drawable.bg_shape_null);
		loadBtn = view.findViewById(R.id.tv_load_more_error);
		loadingView = view.findViewById(R.id.layout_load_more_progress);
		loadBtn.setVisibility(GONE);
		loadingView.setVisibility(GONE);
		addView(listView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnRefreshListener(new MyRefreshListener());
		loadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled and hidden at once, so a second tap cannot start another
				// load.
				if (listener != null) {
					loadErrorMode = false;
					loadBtn.setEnabled(false);
					loadBtn.setVisibility(GONE);
					loadingView.setVisibility(VISIBLE);
					listener.loadMore();
				}
			}
		});
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnScrollListener(new scrollerListener());
		loadBtn.setEnabled(false);
		setColorSchemeColors(getResources().getColor(R.color.theme_color_1));
	}

	public void startListAnim() {
		listView.startLayoutAnimation();
	}
	public void setSelector(int id){
		listView.setSelector(id);
	}
	public void hasDividerLine() {
		listView.setDivider(getResources().getDrawable(
				R.drawable.bg_list_divider_line));
	}

	public void setSelection(int index) {
		listView.setSelection(index);
	}

	public void closeAction(){
		couldRefresh = false;
		loadBtn.setVisibility(GONE);
		loadingView.setVisibility(GONE);
		couldLoadMore = false;
	}

	@Override
	public boolean canChildScrollUp() {
		if (!couldRefresh){
			return true;
		}
		// An empty adapter lets the pull start even when the list would otherwise report that it
		// can scroll.
		if (listView != null && listView.getAdapter().getCount() == 0){
			return false;
		}
		return super.canChildScrollUp();
	}

	public void setCouldRefresh(boolean couldRefresh) {
		this.couldRefresh = couldRefresh;
	}

	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public int getHeadCount() {
		if (listView != null) {
			return listView.getHeaderViewsCount();
		}
		return 0;
	}

	public int getFootCount() {
		if (listView != null) {
			return listView.getFooterViewsCount();
		}
		return 0;
	}

	public void addHeaderView(View view) {
		listView.addHeaderView(view);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		if (listView != null) {
			listView.setOnItemLongClickListener(listener);
		}
	}

	private class MyRefreshListener implements OnRefreshListener {

		@Override
		public void onRefresh() {
			if (listener != null) {
				listener.beginRefresh();
			}
		}
	}

	private class scrollerListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged();
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: 20 rows plus the footer give a total of 21. With row 12 first and 8
			// visible, 12 + 8 + 1 = 21, which meets the threshold.
			if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount) {
				if (couldLoadMore && !isRefreshing() && totalItemCount > 0&&!loadErrorMode) {
					loadBtn.setVisibility(GONE);
					loadingView.setVisibility(VISIBLE);
					// The listener is called without a null check here, so
					// setPullToRefreshListener must come before load more is turned on.
					listener.loadMore();
					// Cleared so that later scroll events do not repeat the call. The caller turns
					// it back on with setCouldLoadMore.
					couldLoadMore = false;
				}
			}
		}
	}

	 private class MyItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header rows are dropped and positions are shifted to adapter order. Footer rows are
			// dropped too.
			position = position - listView.getHeaderViewsCount();
			// Example with one header, one footer and 10 rows: the parent count is 12, and a tap
			// at list position 3 becomes 2, which passes because 2 < 12 - 1 - 1.
			if (position >= 0 && position < parent.getCount() - listView.getHeaderViewsCount()
					- listView.getFooterViewsCount() && clickListener != null) {
				clickListener.onItemClick(parent, view, position, id);
			}
		}

	}
	
	public void setToDefault(){
		// Stops the spinner and hides the footer, but leaves loadErrorMode and couldLoadMore as
		// they were.
		if (isRefreshing()) {
			setRefreshing(false);
		}
		loadBtn.setVisibility(GONE);
		loadingView.setVisibility(GONE);
		loadBtn.setEnabled(false);
	}

	public void setCouldLoadMore(boolean couldLoadMore) {
		this.couldLoadMore = couldLoadMore;
	}

	public void setLoadMoreError() {
		loadErrorMode = true;
		loadBtn.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		loadBtn.setEnabled(true);
	}

	public void setPullToRefreshListener(PullToRefreshListener listener) {
		this.listener = listener;
	}
    public void setPullToRefreshScrollListener(PullToRefreshScrollListener scrollListener){
        this.scrollListener=scrollListener;
    }
	/**
	 * This sets the item long-click listener on the inner list, the same as
	 * setOnItemLongClickListener.
	 */
	public void setOnLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		listView.setOnItemLongClickListener(listener);
	}
}
