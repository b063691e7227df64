/*
 * On a dialog click, clears autoCancelDialog and requests the room price directly, so a
 * flag-checking dismiss listener does not request it a second time.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class PriceRetryClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    PriceRetryClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.autoCancelDialog = false;
        activity.getRoomPrice();
    }
}
