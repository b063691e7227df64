/*
 * Static entry point for building WebView clients. Every call goes through one shared
 * DefaultWebClientFactory, created when the class loads.
 */
package qunar.sdk.pay.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public final class WebClients {

	static final WebClientFactory factory = new DefaultWebClientFactory();

	public static WebViewClient createWebViewClient(WebPageListener listener) {
		return factory.createWebViewClient(listener);
	}

	public static WebChromeClient createWebChromeClient(WebPageListener listener) {
		return factory.createWebChromeClient(listener);
	}
}
