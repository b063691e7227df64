/*
 * Base of every payment flow: start2 creates a fresh PayActionResult, then runs the subclass's
 * prepare and execute in that order. As a NetworkCallback it gets request events through a Handler
 * wrapping NetHandlerCallback. Blocking requests share one ProgressDialog, counted so that it
 * hides only when the last one ends. On a blocking request error, an alert offers retry or cancel.
 */
package qunar.sdk.pay.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import qunar.sdk.pay.net.NetHandlerCallback;
import qunar.sdk.pay.net.NetworkCallback;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.utils.BaseActivity;
import qunar.sdk.pay.utils.Logger;

/**
 * 
 * 抽象支付Action
 *
 */
public abstract class PayAction implements NetworkCallback {
	ProgressDialog progressDialog = null;
	int progressCount = 0;
	public BaseActivity activity;
	public PayResultCallback callback;
	public BasePayActionParam param;
	protected Handler handler;
	/**
	 * 网络请求回调将结果存放于该实体中，此处作为支付结果的1级缓存池
	 */
	public PayActionResult result;

	public PayAction(BaseActivity activity, PayResultCallback callback, BasePayActionParam param) {
		this.activity = activity;
		this.callback = callback;
		this.param = param;
		handler = new Handler(new NetHandlerCallback(this));
	}

	public final void start2() {
		//缓存该Pay Action的执行结果
		result = new PayActionResult();
		//准备开始执行该Pay Action
		prepare();
		//执行该Pay Action
		execute();
	}

	protected abstract void prepare();

	protected abstract void execute();

	@Override
	public void onNetStart(NetworkParam param) {
		if (param.block) {
			// A finishing activity cannot host a dialog, so the request goes on without progress
			// and without raising the count.
			if (activity.isFinishing()) {
				Logger.debug("ShowProgress", " activity isFinishing cannot show progress!");
				return;
			}
			// Only the first concurrent blocking request builds the dialog; later ones just raise
			// the count, e.g. two requests give count 2 and one dialog.
			if (progressDialog == null) {
				Window window = activity.getWindow();
				if (null != window) {
					Logger.debug("ShowProgress", "activity's window is not null show progress!");
					window.makeActive();
				}
				progressDialog = new ProgressDialog(activity);
				if (!TextUtils.isEmpty(param.progressMessage)) {
					progressDialog.setMessage(param.progressMessage);
				}
				progressDialog.setCancelable(param.cancelAble);
				progressDialog.setOnCancelListener(new ProgressCancelListener(this, param));
				progressDialog.show();
			}
			progressCount++;
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		if (param.block) {
			hideProgress();
		}
	}

	@Override
	public void onNetError(NetworkParam param, int errorCode) {
		if (param.block) {
			// errorCode 1002 selects the network-settings message and any other code the
			// service-unavailable one; Retry re-sends this same param.
			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage(errorCode == 1002 ? "网络错误，请检查网络设置！" : "服务暂不可用，请稍候重试！")
					.setPositiveButton("重试", new RetryClickListener(this, param))
					.setNegativeButton("取消", new CancelClickListener(this)).show();
			hideProgress();
		}
	}

	/**
	 * keep empty implements
	 */
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
	}

	/**
	 * Lowers the count and dismisses the dialog once it reaches zero, e.g. 2 to 1 keeps it and 1
	 * to 0 dismisses it; with no dialog the count is just reset, so it never goes negative.
	 */
	public final void hideProgress() {
		if (progressDialog == null) {
			progressCount = 0;
		} else {
			progressCount--;
			if (progressCount <= 0) {
				progressCount = 0;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}
	}
}
