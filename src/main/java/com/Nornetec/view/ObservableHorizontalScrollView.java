/*
 * Horizontal scroll view that reports its new horizontal offset to one registered listener
 * whenever its scroll position changes.
 */
package com.Nornetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * 滑动监听接口
	 */
	public interface ScrollViewListener {
		/**
		 * 滑动回调
		 */
        void onScrollChanged(int curX);
	}

	/**
	 * Only one listener is held; setting another replaces it, and null stops the callbacks.
	 */
	private ScrollViewListener scrollViewListener;

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;	
	}
	
	/**
	 * 滑动监听
	 */
	@Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Runs after the superclass update and passes only x; the vertical and old offsets are
        // dropped.
        if(scrollViewListener != null) {
        	scrollViewListener.onScrollChanged(x);
        }
	}
}
