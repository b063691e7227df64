/*
 * Default WebClientFactory: builds a JsDialogChromeClient and a PageWebViewClient around whichever
 * WebPageListener the caller passes in.
 */
package qunar.sdk.pay.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

@TargetApi(Build.VERSION_CODES.FROYO)
public final class DefaultWebClientFactory implements WebClientFactory {

	@Override
	public final WebChromeClient createWebChromeClient(WebPageListener listener) {
		return new JsDialogChromeClient(listener);
	}

	@Override
	public final WebViewClient createWebViewClient(WebPageListener listener) {
		return new PageWebViewClient(listener);
	}
}
