/*
 * When the dialog closes, fetches the room price again only if autoCancelDialog is still true,
 * then re-enables the pay button in every case.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class PayDialogDismissListener implements DialogInterface.OnDismissListener {
    private final DetailActivity activity;

    PayDialogDismissListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (activity.autoCancelDialog) {
            activity.getRoomPrice();
        }
        activity.payBtn.setEnabled(true);
    }
}
