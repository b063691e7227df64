/*
 * A BaseCardView whose constructors chain to the three-argument form; its only override,
 * scrollToY, calls the base method, which has an empty body.
 */
package com.Nornetec.view.main;

import android.content.Context;
import android.util.AttributeSet;

public class SearchCardView extends BaseCardView {

	public SearchCardView(Context context) {
		this(context, null);
	}

	public SearchCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void scrollToY(int y, int direct) {
		super.scrollToY(y, direct);
	}

}
