/*
 * Background job that runs the Alipay SDK PayTask on the parameter's mPayUrl and posts the raw
 * result string as message 512 to the action's pluginHandler.
 */
package qunar.sdk.pay.core.action;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import qunar.sdk.pay.core.param.AlipayPluginParam;

final class AlipayPayTask implements Runnable {
	final AlipayPluginPayAction owner;

	AlipayPayTask(AlipayPluginPayAction alipayPluginPayAction) {
		owner = alipayPluginPayAction;
	}

	@Override
	public final void run() {
		// Runs on the worker thread started by AlipayPluginPayAction.execute, not on the thread
		// that owns pluginHandler.
		String mAlipaySdkResult = new PayTask(owner.activity).pay(((AlipayPluginParam) owner.param).mPayUrl);
		Message msg = new Message();
		msg.what = 512;
		msg.obj = mAlipaySdkResult;
		owner.pluginHandler.sendMessage(msg);
	}
}
