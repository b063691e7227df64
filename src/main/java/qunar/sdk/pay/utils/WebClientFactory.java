/*
 * Creates the WebView client and the Chrome client that both report to one WebPageListener.
 */
package qunar.sdk.pay.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

interface WebClientFactory {

	WebViewClient createWebViewClient(WebPageListener listener);

	WebChromeClient createWebChromeClient(WebPageListener listener);

}
