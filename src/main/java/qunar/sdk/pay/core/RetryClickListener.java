/*
 * Positive-button handler of PayAction's error dialog: it dismisses the dialog and re-sends the
 * same NetworkParam through the action's handler, so the response reaches the same callbacks.
 */
package qunar.sdk.pay.core;

import android.content.DialogInterface;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;

final class RetryClickListener implements DialogInterface.OnClickListener {
	private final NetworkParam param;
	final PayAction payAction;

	RetryClickListener(PayAction payAction, NetworkParam param) {
		this.payAction = payAction;
		this.param = param;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		Request.startRequest(param, payAction.handler);
	}
}
