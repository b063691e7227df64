/*
 * Routes an action string either to an in-app order-detail dialog or to a system ACTION_VIEW
 * intent. Only strings containing "showPage" whose decoded host is order.orderDetail.com are
 * inspected further. For those, the orderNo and showPage query parameters choose between the
 * dialog, a view intent, or nothing at all. Every other string is URL-decoded and opened with
 * ACTION_VIEW.
 */
package com.Nornetec.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.Nornetec.activity.pay.OrderInfoDialogFragment;
import com.Nornetec.base.QBaseActivity;

import java.net.URLDecoder;

public class SchemeControl {

    /**
     * The context must be a QBaseActivity whenever the dialog branch runs, because it is cast to
     * reach the fragment manager. FLAG_ACTIVITY_NEW_TASK is set on each intent so that a
     * non-activity context can also start it.
     */
    public static void sendAction(Context context, String action) {
        if (action.contains("showPage")) {
            String decoded = action;
            try {
                // Decoding first lets a percent-encoded string, such as one containing %3A%2F%2F
                // or %3F, expose its host and query to Uri.parse. If decoding fails, the raw
                // string is parsed as is.
                decoded = URLDecoder.decode(action, "UTF-8");
            } catch (Exception e) {
            }
            Uri schemeUri = Uri.parse(decoded);
            if (!"order.orderDetail.com".equals(schemeUri.getHost())) {
                try {
                    action = URLDecoder.decode(action, "UTF-8");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }
            String orderNo = schemeUri.getQueryParameter("orderNo");
            String showPage = schemeUri.getQueryParameter("showPage");
            String source = schemeUri.getQueryParameter("source");
            // The else below belongs to the inner if. With an empty orderNo nothing is shown or
            // started, and any showPage other than "0" falls through to a view intent.
            if (!TextUtils.isEmpty(orderNo))
                if ("0".equals(showPage)) {
                    OrderInfoDialogFragment orderInfoDialogFragment = new OrderInfoDialogFragment();
                    Bundle orderDetailBundle = new Bundle();
                    orderDetailBundle.putString("orderNo", orderNo);
                    orderDetailBundle.putString("source", source);
                    orderInfoDialogFragment.setArguments(orderDetailBundle);
                    // A fragment already added under the "orderDetail" tag suppresses a second
                    // copy, so repeated actions show at most one dialog at a time.
                    Fragment fragment = ((QBaseActivity) context).getSupportFragmentManager().findFragmentByTag("orderDetail");
                    if (fragment == null || !fragment.isAdded()) {
                        orderInfoDialogFragment.show(((QBaseActivity) context).getSupportFragmentManager(), "orderDetail");
                    }
                } else {
                    try {
                        action = URLDecoder.decode(action, "UTF-8");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
        } else {
            try {
                action = URLDecoder.decode(action, "UTF-8");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

}
