/*
 * Cancel handler for a BasePayView progress dialog: resets the view's dialog count, dismisses the
 * dialog, notifies the view and then cancels the pending request for param.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.RequestManager;

final class ViewCancelListener implements DialogInterface.OnCancelListener {

	final BasePayView view;
	private final NetworkParam param;

	ViewCancelListener(BasePayView view, NetworkParam param) {
		this.view = view;
		this.param = param;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		view.resetProgressDialogCount();

		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
		}
		view.onDismissDialog();
		RequestManager.getInstance().cancelRequest(param);
	}
}
