/*
 * Retry button handler: dismisses the dialog and starts the same request again, with results
 * delivered to the activity's mHandler.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;

final class RetryOnClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	private final NetworkParam param;

	RetryOnClickListener(BaseActivity activity, NetworkParam param) {
		this.activity = activity;
		this.param = param;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Request.startRequest(param, activity.mHandler);
	}
}
