/*
 * Clears autoCancelDialog and calls getRoomPrice itself when clicked, so a dismiss listener that
 * checks the flag does not fetch the price again.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class RefreshPriceClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    RefreshPriceClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.autoCancelDialog = false;
        activity.getRoomPrice();
    }
}
