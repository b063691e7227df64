/*
 * Dismisses the dialog before calling confirmPay on the copy detail view, so payment starts only
 * after the user confirms.
 */
package qunar.sdk.pay.view.payview;

import android.content.DialogInterface;

final class CopyBankPayConfirmClickListener implements
		DialogInterface.OnClickListener {
	final CopyOfBankPayDetailView view;

	CopyBankPayConfirmClickListener(CopyOfBankPayDetailView detailCopyOfBankPayView) {
        this.view = detailCopyOfBankPayView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        view.confirmPay();
	}
}
