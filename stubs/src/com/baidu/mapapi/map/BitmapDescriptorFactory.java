/*
 * Stand-in for the Baidu map SDK (not available here): makes marker images.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	/**
	 * Keeps a copy, so the caller may reuse or recycle its bitmap.
	 */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDescriptor(0, bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}
}
