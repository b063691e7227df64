/*
 * Dialog button handler whose click only dismisses the dialog it belongs to.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {

	final BasePayView view;

	DismissOnClickListener(BasePayView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
