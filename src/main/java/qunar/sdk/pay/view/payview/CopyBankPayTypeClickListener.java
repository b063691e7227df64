/*
 * Applies an ID type chosen in a dialog to the copy detail view: a different type updates the
 * index and label and clears the typed number, while choosing the current type again keeps it.
 */
package qunar.sdk.pay.view.payview;

import android.content.DialogInterface;

final class CopyBankPayTypeClickListener implements DialogInterface.OnClickListener {
	final CopyOfBankPayDetailView view;

	CopyBankPayTypeClickListener(CopyOfBankPayDetailView view) {
        this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (view.idTypeIndex != which) {
            view.idTypeIndex = which;
            view.idTypeText.setText(view.idTypeNames[which]);
            view.idNumberEdit.setText("");
		}
		// Runs even when the type is unchanged, so updateIdType always receives the current type
		// name.
		view.updateIdType(view.idTypeNames[view.idTypeIndex]);
		dialog.dismiss();
	}
}
