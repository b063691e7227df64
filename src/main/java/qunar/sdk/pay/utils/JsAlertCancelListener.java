/*
 * Handles a cancelled JavaScript alert dialog, such as one closed with back: dismisses it and
 * cancels the JsResult so the page's alert call returns.
 */
package qunar.sdk.pay.utils;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertCancelListener implements DialogInterface.OnCancelListener {

	final JsDialogChromeClient chromeClient;

	private final JsResult result;

	JsAlertCancelListener(JsDialogChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		this.result.cancel();
	}
}
