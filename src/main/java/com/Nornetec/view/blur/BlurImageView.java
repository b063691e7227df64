package com.Nornetec.view.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view behind a page that shows a blurred picture.
 */
public class BlurImageView extends ImageView {

	public BlurImageView(Context context) {
		super(context);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
