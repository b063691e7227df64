/*
 * A BaseCardView whose constructors chain to the three-argument form; every override, including
 * the callback setter, only forwards to the superclass, so the callback is stored in the inherited
 * protected field.
 */
package com.Nornetec.view.main;

import android.content.Context;
import android.util.AttributeSet;

public class FitMoreCardView extends BaseCardView {

	public FitMoreCardView(Context context) {
		this(context, null);
	}

	public FitMoreCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FitMoreCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	@Override
	public void setTitleClickCallback(CardTitleCallback titleClickCallback) {
		super.setTitleClickCallback(titleClickCallback);
	}
	@Override
	public void scrollToY(int y, int direct) { 
		super.scrollToY(y, direct);
	}

}
