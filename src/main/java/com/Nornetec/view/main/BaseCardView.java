/*
 * Base FrameLayout for the main-screen cards that holds a title-click callback, a height field and
 * a Scroller. Each frame, computeScroll advances the scroller, applies its Y through layoutSelf
 * while it moves and keeps isRunning in step; stopScroller ends the motion at once.
 */
package com.Nornetec.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class BaseCardView extends FrameLayout {
	protected CardTitleCallback titleClickCallback;

	/**
	 * Filled in by subclasses during measuring; RecommendCardView stores its summed child height
	 * here.
	 */
	public int viewHeight;

	public boolean couldInterceptTouch() {
		return false;
	}

	public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public BaseCardView(Context context) {
		this(context, null);
	}

	public BaseCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Scroller scroller;

	private void initView(Context context) {
		scroller = new Scroller(getContext());
	}

	public void setTitleClickCallback(CardTitleCallback titleClickCallback) {
		this.titleClickCallback = titleClickCallback;
	}

	protected void layoutSelf() {
		// The scroller's Y is negated, so a current Y of 30 gives scrollY -30 and the content is
		// drawn 30 pixels lower.
		setScrollY(-scroller.getCurrY());
	}

	@Override
	public void computeScroll() { 
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			layoutSelf();
			// Invalidating schedules another draw, which calls computeScroll again until the
			// scroller finishes.
			invalidate();
			isRunning = true;
		} else {
			isRunning = false;
		}
	}

	public boolean isRunning = false;

	public void stopScroller() {
		if (scroller != null) {
			scroller.forceFinished(true);
		}
		isRunning = false;
	}

	public void scrollToY(int y, int direct) {

	}

	public void calculateY() {

	}
}
