/*
 * On dismissal, re-requests the room price if autoCancelDialog is still true, meaning no
 * flag-clearing button handled the dialog, then re-enables the pay button.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class DetailDialogDismissListener implements DialogInterface.OnDismissListener {
    private final DetailActivity activity;

    DetailDialogDismissListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (activity.autoCancelDialog) {
            activity.getRoomPrice();
        }
        activity.payBtn.setEnabled(true);
    }
}
