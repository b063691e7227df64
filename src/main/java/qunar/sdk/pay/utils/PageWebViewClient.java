/*
 * WebViewClient that forwards URL overriding, page start and page finish to a WebPageListener.
 * Load errors are ignored, and an SSL error cancels the load before the listener hears of it.
 */
package qunar.sdk.pay.utils;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {

	private final WebPageListener listener;

	public PageWebViewClient(WebPageListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The listener decides: returning true stops the WebView from loading the URL itself.
		return this.listener.shouldOverrideUrl(url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.listener.onPageStarted(url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.listener.onPageFinished();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

	}
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelled first, so the listener receives a handler whose request has already been
		// refused.
		handler.cancel();
		this.listener.onSslError(handler);
	}
}
