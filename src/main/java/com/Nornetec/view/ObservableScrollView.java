/*
 * A ScrollView that reports the vertical offset of each scroll change to at most one listener.
 */
package com.Nornetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Forwards the vertical scroll offset to a single optional listener.
 */
public class ObservableScrollView extends ScrollView {
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * 滑动监听接口
	 */
	public interface ScrollViewListener {
		/**
		 * 滑动回调
		 */
		void onScrollChanged(int curY);
	}

	private ScrollViewListener scrollViewListener;

	/**
	 * Only one listener is kept: a new one replaces the old, and null stops the callbacks.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * 滑动监听
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first; then the listener gets y, the new scroll offset in pixels
		// from the top.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			// Only y is passed on.
			scrollViewListener.onScrollChanged(y);
		}
	}
}
