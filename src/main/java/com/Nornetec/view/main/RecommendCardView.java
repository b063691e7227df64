/*
 * A card that sizes itself to the total height of its stacked children, with a floor of 150dp, and
 * can move itself to a given Y through scrollToY. The height it receives from its parent is
 * published in a static field for RecommendListLayout.
 */
package com.Nornetec.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.Nornetec.utils.QTools;

public class RecommendCardView extends BaseCardView {
	/**
	 * Static, so it holds the height from the most recent onMeasure of any instance;
	 * RecommendListLayout reads it to size its view pool.
	 */
	public static int parentHeight;
	private Context mContext;

	public RecommendCardView(Context context) {
		this(context, null);
	}

	public RecommendCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecommendCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Children get an UNSPECIFIED height spec, so each one reports its full height whatever
		// space the parent offers.
		measureChildren(
				widthMeasureSpec,
				MeasureSpec
						.makeMeasureSpec(MeasureSpec
								.getSize(heightMeasureSpec),
								MeasureSpec.UNSPECIFIED));
		int childH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			childH += child.getMeasuredHeight();
		}
		viewHeight = childH + getPaddingTop() + getPaddingBottom();
		// Example: children of 200 and 300 pixels with 10 pixels of padding top and bottom give
		// 520, which is raised to 150dp if that converts to more.
		viewHeight = Math.max(viewHeight, QTools.dip2px(getContext(), 150));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void scrollToY(int y, int direct) {
		super.scrollToY(y, direct);
		// With direct 0 the card is laid out again with its top at y, keeping its current height
		// and right edge.
		if (direct == 0)
			layout(0, y, getRight(), y + getHeight());
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}
 
	@Override
	public void calculateY() {
		super.calculateY();

	}
}
