package qunar.sdk.pay.view.payview;

import android.content.DialogInterface;

final class BankPayTypeClickListener implements DialogInterface.OnClickListener {
	final BankPayDetailView detailView;

	BankPayTypeClickListener(BankPayDetailView detailView) {
        this.detailView = detailView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Picking the same ID type keeps the typed number, while a new type clears it.
		// updateIdNumberFilters runs in both cases.
		if (detailView.idTypeIndex != which) {
            detailView.idTypeIndex = which;
            detailView.idTypeText.setText(detailView.idTypeNames[which]);
            detailView.idNumberEdit.setText("");
		}
        BankPayDetailView.updateIdNumberFilters(detailView, detailView.idTypeNames[detailView.idTypeIndex]);
		dialog.dismiss();
	}
}
