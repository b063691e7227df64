/*
 * Handles a cancelled JavaScript confirm dialog, such as one closed with back: dismisses it and
 * cancels the JsResult, so confirm() returns false.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnCancelListener {

	final JsDialogChromeClient chromeClient;

	private final JsResult result;

	JsConfirmCancelListener(JsDialogChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		this.result.cancel();
	}
}
