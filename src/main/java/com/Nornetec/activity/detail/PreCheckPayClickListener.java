/*
 * Clears autoCancelDialog on a dialog click, which stops flag-checking dismiss listeners from
 * refreshing the price, then calls preCheckPay with mDetailPriceResult's yhhTotalPrice and
 * yhhDailyPrice.
 */
package com.Nornetec.activity.detail;

import android.content.DialogInterface;

class PreCheckPayClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    PreCheckPayClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.autoCancelDialog = false;
        activity.preCheckPay(activity.mDetailPriceResult.yhhTotalPrice, activity.mDetailPriceResult.yhhDailyPrice);
    }
}
