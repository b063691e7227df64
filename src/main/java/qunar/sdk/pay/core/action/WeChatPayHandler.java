/*
 * Process-wide receiver for WeChat SDK responses. setPayAction stores the waiting WeChatPayAction.
 * onResp fills that action's result from errCode, clears the stored action, then reports to the
 * action's callback. Requests are ignored. getIWXAPI builds an API object for Constants.APP_ID.
 */
package qunar.sdk.pay.core.action;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import qunar.sdk.pay.core.PayActionResult;
import qunar.sdk.pay.core.PayResultCallback;
import qunar.sdk.pay.utils.Constants;

/**
 * 
 * 微信的自定义事务回调类
 *
 */
public class WeChatPayHandler implements IWXAPIEventHandler {
	/**
	 * Lazily created singleton, guarded by the class lock in getInstance.
	 */
	private static WeChatPayHandler instance = null;

	public static IWXAPI getIWXAPI(Context context) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		return WXAPIFactory.createWXAPI(context, Constants.APP_ID);
	}

	private WeChatPayAction payAction;

	private WeChatPayHandler() {
	}

	/**
	 * @return WeChatPayHandler 微信支付处理类实例
	 */
	public static WeChatPayHandler getInstance() {
		// Locking on every call keeps a single instance even under concurrent first calls.
		synchronized (WeChatPayHandler.class) {
			if (instance == null) {
				instance = new WeChatPayHandler();
			}
			return instance;
		}
	}

	public final void setPayAction(WeChatPayAction action) {
		payAction = action;
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses with no stored action are dropped, e.g. a second response after one was
		// already handled.
		if (resp != null && payAction != null) {
			int errorCode = resp.errCode;
			PayActionResult payActionResult = payAction.getResult();
			// errCode 0 gives code 1 and -2 gives code 3; any other value gives 5.
			if (errorCode == 0) {
				payActionResult.mPayAction = 1;
				payActionResult.mStatusMsg = "支付成功";
			} else if (errorCode == -2) {
				payActionResult.mPayAction = 3;
				payActionResult.mStatusMsg = "支付取消,请重新支付";
			} else {
				payActionResult.mPayAction = 5;
				payActionResult.mStatusMsg = "支付遇到点问题,请重新支付";
			}
			PayResultCallback payCallback = payAction.getPayCallback();
			payAction.getWeChatParam();
			// Cleared before the callback, so a response arriving during or after it cannot report
			// the same action twice.
			payAction = null;
			payCallback.onPayResult(payActionResult);
		}
	}

}
