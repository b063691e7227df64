/*
 * A BaseCardView whose constructors chain to the three-argument form and whose overrides only call
 * the superclass, so it behaves like BaseCardView.
 */
package com.Nornetec.view.main;

import android.content.Context;
import android.util.AttributeSet;

public class FitLifeCardView extends BaseCardView {

	public FitLifeCardView(Context context) {
		this(context, null);
	}

	public FitLifeCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FitLifeCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void scrollToY(int y, int direct) {
		super.scrollToY(y, direct);
	}

	/**
	 * Keeps the base offset logic: each scroller frame sets scrollY to minus the scroller's Y.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
	}

}
