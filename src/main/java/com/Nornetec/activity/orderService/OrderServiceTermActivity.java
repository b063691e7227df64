/*
 * Shows the order service terms by loading a bundled HTML page from the app's assets into the
 * WebView placed under the base toolbar.
 */
package com.Nornetec.activity.orderService;

import android.os.Bundle;
import android.webkit.WebView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.viewinject.annotation.Find;

/**
 * 订单服务条款：the page behind the order service dialog's link (DialogUtils.showOrderServiceDialog).
 */
public class OrderServiceTermActivity extends QBaseActivity {

	@Find(R.id.service_term_webview)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订单服务条款");
		setContentView(R.layout.activity_layout_service_term);
		// mWebView is set by the setContentView call on the line above.
		mWebView.loadUrl("file:///android_asset/order_service_terms.html");
	}
}
