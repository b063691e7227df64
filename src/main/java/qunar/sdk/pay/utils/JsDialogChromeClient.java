/*
 * WebChromeClient that answers a page's JavaScript alert and confirm calls with native dialogs and
 * refuses every geolocation request. For each dialog, the buttons and the cancel path go to
 * listener classes that resolve the same JsResult, so every way of closing it answers the page.
 * Progress and title updates are received and ignored.
 */
package qunar.sdk.pay.utils;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsDialogChromeClient extends WebChromeClient {

	private final WebPageListener listener;

	public JsDialogChromeClient(WebPageListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Denies access and does not retain the decision, so later requests reach this method
		// again.
		callback.invoke(origin, false, false);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {

	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {

	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new JsAlertConfirmListener(this, result));
		builder.setOnCancelListener(new JsAlertCancelListener(this, result));
		builder.setCancelable(true);
		builder.create();
		builder.show();
		// Returning true tells the WebView that this client handles the dialog and will resolve
		// result itself.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new JsConfirmPositiveListener(this, result));
		builder.setNegativeButton(android.R.string.cancel,
				new JsConfirmNegativeListener(this, result));
		builder.setOnCancelListener(new JsConfirmCancelListener(this, result));
		// Cancelable, so a back press reaches JsConfirmCancelListener, which cancels the result
		// just as the negative button does.
		builder.setCancelable(true);
		builder.create();
		builder.show();
		return true;
	}

}
