/*
 * Stand-in for the Alipay client SDK's PayTask (billing stand-in, not the real SDK): there is no
 * Alipay client here, so a payment never happens. pay() answers the way the SDK answers when the
 * user leaves the Alipay page without paying (resultStatus 6001), or 4000 for an empty order string.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking call made off the main thread; returns resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
