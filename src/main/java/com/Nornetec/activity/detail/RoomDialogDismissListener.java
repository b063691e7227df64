/*
 * On dismissal, re-requests the room price when autoCancelDialog is still true and, either way,
 * re-enables the pay button.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class RoomDialogDismissListener implements DialogInterface.OnDismissListener {
    private final DetailActivity activity;

    RoomDialogDismissListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (activity.autoCancelDialog) {
            activity.getRoomPrice();
        }
        activity.payBtn.setEnabled(true);
    }
}
