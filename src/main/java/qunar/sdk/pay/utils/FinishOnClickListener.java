/*
 * Dialog button handler that dismisses the dialog and then finishes the held activity, closing
 * that screen whichever button it is attached to.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	FinishOnClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
