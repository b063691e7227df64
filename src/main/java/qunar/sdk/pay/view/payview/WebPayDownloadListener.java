/*
 * Handles a download started in the web pay view by sending its URL in an ACTION_VIEW intent from
 * the view's activity, so another app opens it; the user agent, disposition, MIME type and length
 * are ignored.
 */
package qunar.sdk.pay.view.payview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页支付中的下载链接交给系统浏览器打开
 */
final class WebPayDownloadListener implements DownloadListener {
	final WebPayView view;

	WebPayDownloadListener(WebPayView view) {
		this.view = view;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		view.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
