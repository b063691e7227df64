/*
 * Bank-card payment. execute sends the parameter's ttSPayParam as a QP_PAY request with the
 * parameter's own progress message and host. onMsgSearchComplete maps the TTSPayResult it gets
 * back to a result code for the callback. Network errors on QP_PAY get a dedicated alert that
 * cannot be cancelled; other errors use PayAction's default.
 */
package qunar.sdk.pay.core.action;

import android.app.AlertDialog;

import qunar.sdk.pay.core.BasePayActionParam;
import qunar.sdk.pay.core.PayAction;
import qunar.sdk.pay.core.PayResultCallback;
import qunar.sdk.pay.core.param.BankPayParam;
import qunar.sdk.pay.data.response.PayState;
import qunar.sdk.pay.data.response.TTSPayResult;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.Request.RequestFeature;
import qunar.sdk.pay.net.ServiceMap;
import qunar.sdk.pay.utils.BaseActivity;

/**
 * 
 * 银联Activity Action
 *
 */
public final class BankPayAction extends PayAction {

	public BankPayAction(BaseActivity activity, PayResultCallback callback, BasePayActionParam param) {
		super(activity, callback, param);
	}

	@Override
	protected final void prepare() {
	}

	@Override
	protected final void execute() {
		BankPayParam bankParam = (BankPayParam) this.param;
		NetworkParam networkParam = Request.getRequest(bankParam.ttSPayParam, ServiceMap.QP_PAY,
				new RequestFeature[] { RequestFeature.BLOCK });
		// When getRequest returns null, nothing is sent and no result is ever reported for this
		// action.
		if (null != networkParam) {
			networkParam.progressMessage = bankParam.progressMessage;
			networkParam.hostPath = bankParam.hostPath;
			Request.startRequest(networkParam, handler);
		}
	}

	@Override
	public final void onMsgSearchComplete(NetworkParam networkParam) {
		super.onMsgSearchComplete(networkParam);
		// Stored before the key check, so the callback can read the raw response from the result.
		result.mNetworkParam = networkParam;
		switch ((ServiceMap) networkParam.key) {
		case QP_PAY:
			//用户发起付款的结果
			PayState payState = PayState.UNKONWN;
			TTSPayResult ttsPayResult = (TTSPayResult) networkParam.result;
			if (ttsPayResult.flag) {
				payState = PayState.fromCode(Integer.parseInt(ttsPayResult.status));
			}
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
	public final void onNetError(NetworkParam networkParam, int msgCode) {
		if (networkParam.key == ServiceMap.QP_PAY) {
			//对于网络异常错误情况的特殊处理
			if (networkParam.block) {
				// Unlike the base dialog, the message is fixed whatever msgCode is, Retry goes to
				// DialogDismissListener instead of RetryClickListener, and Cancel has no listener
				// so it only closes the dialog.
				AlertDialog alertdialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("网络错误，请检查网络设置！")
						.setPositiveButton("重试", new DialogDismissListener(this)).setNegativeButton("取消", null)
						.setCancelable(false).create();
				alertdialog.setCanceledOnTouchOutside(false);
				alertdialog.show();
				// Lowers the shared progress count for this failed request.
				hideProgress();
			}
		} else {
			// Errors on other keys get the base retry dialog.
			super.onNetError(networkParam, msgCode);
		}
	}

}
