/*
 * Shows the service terms page from a string resource in a WebView, and the custom client makes
 * links open inside that same view.
 */
package com.Nornetec.activity.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.viewinject.annotation.Find;

public class ServiceTermActivity extends QBaseActivity {

	@Find(R.id.service_term_webview)
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("服务条款");
		setContentView(R.layout.activity_layout_service_term);
		mWebView.loadUrl(getString(R.string.server_term_url)); 
		// 链接在当前WebView内打开
		mWebView.setWebViewClient(new MyWebViewClient()); 
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

	}
}
