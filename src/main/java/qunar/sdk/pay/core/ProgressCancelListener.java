/*
 * Runs when the user cancels a blocking request's progress dialog. It clears the owning
 * PayAction's dialog and count, then cancels that request through RequestManager.
 */
package qunar.sdk.pay.core;

import android.content.DialogInterface;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.RequestManager;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final NetworkParam param;
	final PayAction payAction;

	ProgressCancelListener(PayAction payAction, NetworkParam param) {
		this.payAction = payAction;
		this.param = param;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		// Zeroed rather than decremented, because the one dialog covers every pending blocking
		// request.
		payAction.progressCount = 0;
		if (payAction.progressDialog != null) {
			payAction.progressDialog.dismiss();
		}
		payAction.progressDialog = null;
		RequestManager.getInstance().cancelRequest(param);
		PayAction action = payAction;
	}
}
