/*
 * Shows adapter items in a vertical column, each two-thirds of the width tall, using a pool of
 * child views just large enough to cover the parent card's height plus three. onMeasure sizes the
 * items and the whole column, rebuilds the pool through initData when data changed, and calls
 * calculateY. calculateY finds how far the column's top lies above the content area;
 * calculateChild then moves pooled views from one end to the other and rebinds them through
 * adapter.createItemView. firstPosition and lastPosition, shared by all these methods, record
 * which adapter positions the pool currently covers. When the last item is reached the fragment is
 * asked to load more.
 */
package com.Nornetec.view.main;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.Nornetec.adapter.RecommendListAdapter;
import com.Nornetec.activity.main.RecommendFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.utils.QTools;

public class RecommendListLayout extends ViewGroup {

	private RecommendListAdapter adapter;
	private int maxChild = 0;
	private Context context;
	private View[] childViews;
	private int width;
	private int height;
	/**
	 * Top from the previous calculateChild call, compared with the new one to tell the scroll
	 * direction.
	 */
	private int oldTop;
	private int itemHeight;
	private int itemPadding;
	/**
	 * Set by reLoadView and refreshView; initData rebuilds the pool only while this is true.
	 */
	private boolean hasDataChanged = false;
	private int statusBarHeight = 0;
	private int parentHeight;
	public RecommendListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public RecommendListLayout(Context context) {
		this(context, null);
	}

	private RecommendFragment recommendFragment;

	public void setFragment(RecommendFragment recommendFragment) {
		this.recommendFragment = recommendFragment;
	}

	public void setCardView(RecommendCardView cardView) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	/**
	 * Adapter positions held by the first and last pooled views; -1 until the pool is first built.
	 */
	private int firstPosition = -1;
	private int lastPosition = -1;

	private void initView() {
		itemPadding = QTools.dip2px(context, 10);
	}

	private int childHeight = 810;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight=RecommendCardView.parentHeight; 
		childHeight = width * 2 / 3;
		itemHeight = childHeight + itemPadding;
		// Example: width 1080 gives childHeight 720; with 30 pixels of padding, itemHeight is 750,
		// and a parent height of 1920 gives maxChild 1920 / 750 + 3 = 5. Before any
		// RecommendCardView is measured, parentHeight is 0 and maxChild is 3.
		maxChild = parentHeight / (childHeight + itemPadding) + 3;
		initData();
		measureChildren(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(width * 2 / 3,
						MeasureSpec.AT_MOST));
		if (adapter != null) {
			int newHeight = adapter.getCount() * (childHeight + itemPadding);
			if (newHeight != height) {
				// Moves the bottom edge at once when the item count changes the total height, so
				// the bounds match before the parent lays out again.
				layout(0, getTop(), width, getTop() + newHeight);
			}
			height = newHeight;
		}
		setMeasuredDimension(width, height);
		// With both flags true, calculateY skips recycling and only runs the load-more check.
		calculateY(true, true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Each child is laid out at the bounds it already has, which initData and calculateChild
		// set.
		if (childViews != null && childViews.length > 0) {
			for (int i = 0; i < childViews.length; i++) {
				childViews[i].layout(childViews[i].getLeft(),
						childViews[i].getTop(), childViews[i].getRight(),
						childViews[i].getBottom());
			}
		}
	}

	private void initData() {
		int count = adapter != null ? Math.min(maxChild, adapter.getCount()) : 0;
		if (hasDataChanged && adapter != null && maxChild != 0) {

			// The pool is rebuilt only when it is missing or its size differs from count;
			// otherwise hasDataChanged stays set.
			if (childViews == null
					|| (childViews != null && childViews.length != count)) {
				removeAllViews();
				int length = Math.min(maxChild, adapter.getCount());
				childViews = new View[length];
				// A first position of 0 or -1 restarts the pool at the top; a later position is
				// kept, so the rebuilt pool starts where the list was scrolled to.
				if (firstPosition <= 0) {
					firstPosition = 0;
					lastPosition = length - 1;
				}
				for (int i = 0; i < length; i++) {
					childViews[i] = adapter.createItemView(RecommendListLayout.this,
							childViews[i], firstPosition + i, width);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							childHeight);
					addView(childViews[i], params);
					childViews[i].setLeft(0);
					// Every item has padding above it: position 2 with childHeight 720 and padding
					// 30 spans 1530 to 2250.
					childViews[i].setTop((firstPosition + i + 1) * itemPadding
							+ (firstPosition + i) * childHeight);
					childViews[i].setRight(width);
					childViews[i]
							.setBottom((firstPosition + 1 + i)
									* (childHeight + itemPadding));
				}
				hasDataChanged = false;
			}
		}
		// When the pool size still differs from count, for example with no adapter, the flag is
		// cleared so no rebuild is attempted.
		if (childViews != null && childViews.length != count) {
			hasDataChanged = false;
		}

	}

	public void setAdapter(RecommendListAdapter adapter) {
		this.adapter = adapter;
		this.adapter.setListLayout(this);
		requestLayout();
	}

	/**
	 * The rebuild is left to the next measure pass.
	 */
	public void reLoadView() {
		hasDataChanged = true;
		requestLayout();
		invalidate();
	}

	public void refreshView() {
		hasDataChanged = true;
		initData();
		requestLayout();
		invalidate();
		try {
			if (childViews != null) {
				int count = childViews.length;
				if (adapter != null)
					for (int i = firstPosition; i < firstPosition + count; i++) {
						adapter.createItemView(RecommendListLayout.this,
								childViews[i % count], i, width);
					}
			}
		} catch (Exception e) {

		}
	}

	public void calculateY(boolean cardAnimation, boolean isScroller) {
		// Measured once and cached as the gap between the visible frame's top and the content
		// view's top. The context must be a QBaseActivity.
		if (statusBarHeight == 0) {
			Rect frame = new Rect();
			Window win = ((QBaseActivity) (getContext())).getWindow();
			getWindowVisibleDisplayFrame(frame);
			int statusBarHeight1 = frame.top;
			int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT)
					.getTop();
			statusBarHeight = Math.abs(contentViewTop - statusBarHeight1);
		}
		int[] locations = new int[2];
		getLocationInWindow(locations);
		// Negative once the column's top has scrolled above the content area.
		int top = locations[1] - statusBarHeight;
		if (!cardAnimation || !isScroller)
			calculateChild(top);
		 // Needs a set adapter and fragment; loading is requested only after scrolling, when the
		 // pool reaches the final item, nothing is loading and more may be loaded.
		 if (top < 0 && lastPosition + 1 >= adapter.getCount()
				&& !isLoading && couldLoadMore) {
			recommendFragment.autoLoadMore(); 
		}
	}

	public boolean isLoading = false;
	public boolean couldLoadMore = true;

	private synchronized void calculateChild(int top) {
		// While the column's top is still visible, only its position is remembered.
		if (top > 0) {
			oldTop = top;
			return;
		}
		if (childViews == null||adapter==null)
			return;

		// Example: top -1600 with itemHeight 750 gives firstChild 2; with 5 slots lastChild is at
		// most 6, capped at the last adapter position.
		int firstChild = -top / itemHeight;
		int lastChild = Math.min(childViews.length + firstChild - 1,
				adapter.getCount() - 1);
		// A top that is the same or smaller means the content moved up.
		if (oldTop >= top) {// finger to up,move up;
			if (lastPosition != lastChild && lastChild < adapter.getCount()) {
				int offset = Math.abs(lastChild - lastPosition);
				// Each newly needed position takes the slot of the oldest one and is placed below
				// the last: with positions 0 to 4 and lastChild 6, slots 0 and 1 move to positions
				// 5 and 6. The double modulo keeps the index non-negative.
				for (int n = 1; n <= offset; n++) {
					int position = firstPosition + n - 1;
					int index = (position % childViews.length + childViews.length)
							% childViews.length;
					if (lastPosition >= 10) {

					}
					childViews[index].layout(0, (lastPosition + n + 1)
							* itemPadding + (lastPosition + n) * childHeight, width,
							(lastPosition + 1 + n)
									* (childHeight + itemPadding));
					adapter.createItemView(RecommendListLayout.this,
							childViews[index], lastPosition + n, width);
				}
				lastPosition = lastChild;
				firstPosition = firstChild;
			}
		} else {// finger to down,move down;
			if (firstChild != firstPosition && lastChild < adapter.getCount()) {
				int offset = Math.abs(lastChild - lastPosition);
				for (int n = 0; n < offset; n++) {
					// Slots are taken from the bottom and placed above the first: with positions 2
					// to 6 and lastChild 5, slot 6 % 5 = 1 is moved to position 1.
					int index = (lastPosition - n) % childViews.length;

					childViews[index].layout(0,
							(firstPosition - n) * itemPadding
									+ (firstPosition - n - 1) * childHeight, width,
							(firstPosition - n) * (childHeight + itemPadding));
					adapter.createItemView(RecommendListLayout.this,
							childViews[index], firstPosition - n - 1, width);
				}
				lastPosition = lastChild;
				firstPosition = firstChild;
			}
		}
		oldTop = top;
	}

}
