/*
 * Passes the incoming intent to the shared API object with the handler as receiver, then finishes
 * at once so that no screen stays up.
 */
package com.Nornetec.wxapi;

import android.app.Activity;
import android.os.Bundle;

import qunar.sdk.pay.core.action.WeChatPayHandler;

/**
 * 微信支付回调入口：微信完成支付后打开本页，把结果交给收银台的 WeChatPayHandler
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatPayHandler.getIWXAPI(this).handleIntent(getIntent(), WeChatPayHandler.getInstance());
		finish();
	}
}
