/*
 * Runnable that fetches the bitmap for the activity's sinaUrl through ImageLoad and stores it in
 * the activity's shareBitmap field.
 */
package com.Nornetec.activity.detail;

import com.Nornetec.ImageLoad.ImageLoad;

class ShareBitmapLoader implements Runnable {
    private final DetailActivity activity;

    ShareBitmapLoader(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void run() {
        activity.shareBitmap = ImageLoad.getInstance(activity).getBitmap(activity.sinaUrl);
    }
}
