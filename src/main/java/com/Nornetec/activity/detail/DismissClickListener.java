/*
 * Dialog button handler with an empty onClick, so the click leaves autoCancelDialog and the
 * activity's state unchanged.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    DismissClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

    }
}
