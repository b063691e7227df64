/*
 * Retry handler for a BasePayView: dismisses the dialog and restarts the same request, with
 * results going to the view's handler.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;

final class ViewRetryListener implements DialogInterface.OnClickListener {

	final BasePayView view;
	private final NetworkParam param;

	ViewRetryListener(BasePayView view, NetworkParam param) {
		this.view = view;
		this.param = param;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Request.startRequest(param, view.handler);
	}
}
