/*
 * Closes the confirmation dialog, then calls submitPostPay on the web view's Alipay wap action, so
 * that action must already be set on the view.
 */
package qunar.sdk.pay.view.payview;

import android.content.DialogInterface;

final class WebPayConfirmClickListener implements DialogInterface.OnClickListener {
    final WebPayView view;

    WebPayConfirmClickListener(WebPayView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        view.alipayWapPayAction.submitPostPay();
    }
}
