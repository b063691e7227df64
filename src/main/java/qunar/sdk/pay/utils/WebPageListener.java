/*
 * Callbacks a page host implements to follow page loading, SSL errors and URL overrides.
 */
package qunar.sdk.pay.utils;

import android.webkit.SslErrorHandler;

public interface WebPageListener {

	void onPageStarted(String url);

	void onPageFinished();

	void onSslError(SslErrorHandler handler);

	boolean shouldOverrideUrl(String url);

}
