/*
 * Runs when the activity's progress dialog is cancelled: clears the dialog state, cancels the
 * network request for param and then calls the activity's onNetCancel.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.RequestManager;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;
	private final NetworkParam param;

	ProgressCancelListener(BaseActivity activity, NetworkParam param) {
		this.activity = activity;
		this.param = param;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Zeroed rather than decremented, because the shared dialog goes away for all of its
		// clients at once.
		activity.mProgressDialogClientCount = 0;

		if (activity.mProgressDialog != null) {
			activity.mProgressDialog.dismiss();
		}
		activity.mProgressDialog = null;
		RequestManager.getInstance().cancelRequest(param);
		activity.onNetCancel();
	}
}
