/*
 * When a dialog is dismissed, re-requests the room price only if DetailActivity.autoCancelDialog
 * is still set, and always re-enables the pay button.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class ConfirmDialogDismissListener implements DialogInterface.OnDismissListener {
    private final DetailActivity activity;

    ConfirmDialogDismissListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (activity.autoCancelDialog) {
            activity.getRoomPrice();
        }
        activity.payBtn.setEnabled(true);
    }
}
