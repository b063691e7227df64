/*
 * Alipay client payment. prepare builds the AlipayPluginHandler on the calling thread, and execute
 * starts a new thread running AlipayPayTask. The task's result comes back through that handler.
 */
package qunar.sdk.pay.core.action;

import android.os.Handler;

import qunar.sdk.pay.core.BasePayActionParam;
import qunar.sdk.pay.core.PayAction;
import qunar.sdk.pay.core.PayResultCallback;
import qunar.sdk.pay.utils.BaseActivity;

/**
 * 支付宝客户端支付Activity Action
 * 
 */
public final class AlipayPluginPayAction extends PayAction {
	/**
	 * 支付宝Sdk的Handler
	 */
	Handler pluginHandler;

	public AlipayPluginPayAction(BaseActivity activity, PayResultCallback callback, BasePayActionParam param) {
		super(activity, callback, param);
	}

	@Override
	protected final void prepare() {
		// Must exist before execute, since the worker posts to it.
		pluginHandler = new AlipayPluginHandler(this);
	}

	@Override
	protected final void execute() {
		AlipayPayTask payTask = new AlipayPayTask(this);
		Thread thread = new Thread(payTask);
		thread.start();
	}

}
