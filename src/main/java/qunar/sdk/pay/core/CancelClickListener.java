/*
 * Negative-button handler for PayAction's network-error dialog; it only dismisses the dialog and
 * starts no retry.
 */
package qunar.sdk.pay.core;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final PayAction payAction;

	CancelClickListener(PayAction payAction) {
		this.payAction = payAction;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
