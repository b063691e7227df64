/*
 * On a dialog click, clears autoCancelDialog so that dismiss listeners checking it skip their
 * price request, then runs preCheckPay with mDetailPriceResult's yhhTotalPrice and yhhDailyPrice.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class ConfirmPayClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    ConfirmPayClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.autoCancelDialog = false;
        activity.preCheckPay(activity.mDetailPriceResult.yhhTotalPrice, activity.mDetailPriceResult.yhhDailyPrice);
    }
}
