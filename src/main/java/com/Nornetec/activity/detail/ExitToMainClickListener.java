/*
 * On a dialog click, clears autoCancelDialog and starts MainActivity with NEW_TASK and CLEAR_TASK,
 * which removes the task's existing activities and makes MainActivity its new root. It then
 * finishes the detail activity.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;
import android.content.Intent;

import com.Nornetec.activity.MainActivity;

class ExitToMainClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    ExitToMainClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.autoCancelDialog = false;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
