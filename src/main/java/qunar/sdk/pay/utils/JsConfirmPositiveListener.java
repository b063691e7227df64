/*
 * OK button of a JavaScript confirm dialog: dismisses the dialog and confirms the JsResult, which
 * makes the page's confirm() call return true.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmPositiveListener implements DialogInterface.OnClickListener {

	final JsDialogChromeClient chromeClient;

	private final JsResult result;

	JsConfirmPositiveListener(JsDialogChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.result.confirm();
	}
}
