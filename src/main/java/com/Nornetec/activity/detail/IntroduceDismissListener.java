/*
 * On dismissal, always re-requests the room introduction and the price, and disables the pay
 * button, whereas the other dismiss listeners here enable it.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class IntroduceDismissListener implements DialogInterface.OnDismissListener {
    private final DetailActivity activity;

    IntroduceDismissListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        activity.getRoomIntroduce();
        activity.getRoomPrice();
        activity.payBtn.setEnabled(false);
    }
}
