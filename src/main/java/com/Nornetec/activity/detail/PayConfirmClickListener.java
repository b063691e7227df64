/*
 * On a dialog click, clears autoCancelDialog so that flag-checking dismiss listeners skip the
 * price request, then calls preCheckPay with mDetailPriceResult's yhhTotalPrice and yhhDailyPrice.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class PayConfirmClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    PayConfirmClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.autoCancelDialog = false;
        activity.preCheckPay(activity.mDetailPriceResult.yhhTotalPrice, activity.mDetailPriceResult.yhhDailyPrice);
    }
}
