/*
 * Turns the Alipay SDK result string into a PayActionResult and hands it to the action's callback.
 * The handler is built in prepare on the thread that calls start2, so parsing and the callback run
 * there rather than on the worker.
 */
package qunar.sdk.pay.core.action;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import qunar.sdk.pay.alipay.util.AlipayResult;
import qunar.sdk.pay.core.BasePayActionParam;
import qunar.sdk.pay.core.PayResultCallback;
import qunar.sdk.pay.core.param.AlipayPluginParam;
import qunar.sdk.pay.utils.Logger;

final class AlipayPluginHandler extends Handler {
	final AlipayPluginPayAction owner;

	AlipayPluginHandler(AlipayPluginPayAction alipayPluginPayAction) {
		super();
		owner = alipayPluginPayAction;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// Only 512, the code AlipayPayTask sends, is handled; other messages are ignored.
		case 512:
			try {
				String s = (String) message.obj;
				AlipayResult alipayResult = new AlipayResult(s);
				// Any exception from parsing or checkSign goes to the catch and yields code 6.
				alipayResult.checkSign(((AlipayPluginParam) owner.param).mRSAPublic);
				String resultStatus = alipayResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					owner.result.mPayAction = 1;
					owner.result.mStatusMsg = "支付成功";
				} else if (TextUtils.equals(resultStatus, "8000")) {
					owner.result.mPayAction = 2;
					owner.result.mStatusMsg = "支付结果确认中";
				} else if (TextUtils.equals(resultStatus, "6001")) {
					owner.result.mPayAction = 3;
					owner.result.mStatusMsg = "支付取消,请重新支付";
				} else {
					owner.result.mPayAction = 5;
					owner.result.mStatusMsg = "支付失败,请重新支付";
				}
			} catch (Exception e) {
				Logger.warn("AlipayPlugin pay throw exception!", e);
				owner.result.mPayAction = 6;
				owner.result.mStatusMsg = "支付异常,请稍后查询订单支付状态";
			}
			PayResultCallback callback = owner.callback;
			BasePayActionParam param = owner.param;
			// Reached on every path, once per result message.
			callback.onPayResult(owner.result);
			break;
		}
	}
}
