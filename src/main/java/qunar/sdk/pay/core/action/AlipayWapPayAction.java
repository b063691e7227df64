/*
 * Web-page Alipay flow inside CashierActivity. prepare wires the WebPayView to this action and
 * sets where Back returns. execute shows a toast, then after one second switches to the web view
 * and loads mPayUrl. submitPostPay sends the cashier info as a QP_POST_PAY request.
 * onMsgSearchComplete turns the TTSPayResult it gets back into a result code for the callback.
 */
package qunar.sdk.pay.core.action;

import android.text.TextUtils;

import qunar.sdk.pay.activity.CashierActivity;
import qunar.sdk.pay.core.BasePayActionParam;
import qunar.sdk.pay.core.PayAction;
import qunar.sdk.pay.core.PayResultCallback;
import qunar.sdk.pay.core.param.AlipayWapParam;
import qunar.sdk.pay.data.request.PostPayParam;
import qunar.sdk.pay.data.response.PayState;
import qunar.sdk.pay.data.response.TTSPayResult;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.Request.RequestFeature;
import qunar.sdk.pay.net.ServiceMap;
import qunar.sdk.pay.utils.BaseActivity;
import qunar.sdk.pay.view.payview.WebPayView;

/**
 * 支付宝Wap支付Activity Action
 *
 */
public final class AlipayWapPayAction extends PayAction {

	public AlipayWapPayAction(BaseActivity baseActivity,
			PayResultCallback payResultCallback,
			BasePayActionParam basePayActionParam) {
		super(baseActivity, payResultCallback, basePayActionParam);
	}

	WebPayView webPayView;

	@Override
	public final void onMsgSearchComplete(NetworkParam networkParam) {
		super.onMsgSearchComplete(networkParam);
		// Only QP_POST_PAY responses are handled; other keys fall through and report nothing.
		switch ((ServiceMap) networkParam.key) {
		case QP_POST_PAY:
			// State stays UNKONWN when flag is false, giving code 5; with flag true, SUCCESS gives
			// 1, ONPAY 2 and any other state 5, and a non-numeric status makes parseInt throw
			// NumberFormatException.
			PayState payState = PayState.UNKONWN;
			TTSPayResult ttsPayResult = (TTSPayResult) networkParam.result;
			if (ttsPayResult.flag) {
				payState = PayState.fromCode(Integer.parseInt(ttsPayResult.status));
			}
			// The server message is kept even when flag is false.
			this.result.mStatusMsg = ttsPayResult.statusmsg;
			switch (payState) {
			case SUCCESS:
				this.result.mPayAction = 1;
				break;
			case ONPAY:
				this.result.mPayAction = 2;
				break;
			default:
				this.result.mPayAction = 5;
				break;
			}
			PayResultCallback payCallback = this.callback;
			BasePayActionParam payParam = this.param;
			payCallback.onPayResult(this.result);
			break;
		}
	}

	@Override
	protected final void prepare() {
		// Requires the activity to be a CashierActivity, or the cast throws ClassCastException.
		webPayView = ((CashierActivity) this.activity).getDispatchView().getWebPayView();
		// 增加PayAction监听
		webPayView.setAlipayWapPayAction(this);
		AlipayWapParam vo = (AlipayWapParam) this.param;
		webPayView.setBackViewFlag(vo.fromViewFlag);
		webPayView.setBackPayTypeInfo(vo.fromPayTypeInfo);
	}

	@Override
	protected final void execute() {
		AlipayWapParam vo = (AlipayWapParam) this.param;
		// An empty or null mPayUrl does nothing at all: no toast and no view switch.
		if (!TextUtils.isEmpty(vo.mPayUrl)) {
			// 延迟1秒后跳转到h5支付页面
			this.activity
					.showToast("正在进入网页支付模式，您将会在经过高强度加密的安全网页完成支付。");
			// Posted on the action's handler, so WebPayRunnable runs 1000 ms later on the thread
			// that built this action.
			handler.postDelayed(new WebPayRunnable(this, vo), 1000);
		}
	}
	
	
	/**
	 * TTS提交支付状态信息
	 */
	public final void submitPostPay() {
		// 提交支付信息，通过验证
		PostPayParam ppParam = new PostPayParam();
		CashierActivity cashierActivity = (CashierActivity) this.activity;
		ppParam.copy(cashierActivity.mCashierInfoParam);
		NetworkParam networkParam = Request.getRequest(ppParam,
				ServiceMap.QP_POST_PAY, new RequestFeature[] { RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET });
		networkParam.progressMessage = "正在校验中...";
		// Taken from the loaded cashier result, so that result must be present or this chain
		// throws NullPointerException.
		networkParam.hostPath = cashierActivity.mCashierInfoResult.data.payInfo.payresultInfo.url;
		// 开始于服务器交互
		Request.startRequest(networkParam, handler);
	}

}
