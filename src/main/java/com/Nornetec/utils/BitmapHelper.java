package com.Nornetec.utils;

import android.content.res.Resources;

/**
 * Pixel helpers that need no Context.
 */
public class BitmapHelper {

	/**
	 * dp to px at the screen's density, truncated like QTools.dip2px.
	 */
	public static int dip2px(float dp) {
		return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
	}
}
