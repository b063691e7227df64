package com.Nornetec.utils;

import android.content.res.Resources;

/**
 * Pixel sizes from the system's display metrics, for views that have no Context at hand.
 */
public class BitmapHelper {

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
