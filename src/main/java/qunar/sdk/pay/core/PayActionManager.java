/*
 * Factory and result sink for pay actions. createPayAction picks the concrete PayAction from the
 * runtime class of the parameter and makes this manager its callback. Results with code 1 or 2 go
 * back through the activity's qBackForResult. Other results go to the optional PayResultListener
 * and are shown in a dialog. setListeners switches that dialog from the activity's own alert to a
 * locally built one that cannot be cancelled.
 */
package qunar.sdk.pay.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import qunar.sdk.pay.core.action.AlipayPluginPayAction;
import qunar.sdk.pay.core.action.AlipayWapPayAction;
import qunar.sdk.pay.core.action.BankPayAction;
import qunar.sdk.pay.core.action.WeChatPayAction;
import qunar.sdk.pay.core.param.AlipayPluginParam;
import qunar.sdk.pay.core.param.AlipayWapParam;
import qunar.sdk.pay.core.param.BankPayParam;
import qunar.sdk.pay.core.param.WeChatPluginParam;
import qunar.sdk.pay.utils.BaseActivity;
import qunar.sdk.pay.utils.Logger;

/**
 * 
 * 支付Action的管理器
 * 
 */
public final class PayActionManager implements PayResultCallback {
	private BaseActivity activity;
	/**
	 * 是否使用Activity自身的弹框提示，默认为true
	 * <p>
	 * 构造函数默认设置为true，当{@link PayActionManager#setListeners(DialogInterface.OnClickListener, PayResultListener)
	 * setListeners}被调用后会自动设置为false，当前Action支付结果将不会调用{@link BaseActivity#showAlertMessage(String, String, DialogInterface.OnClickListener)
	 * showAlertMessage}
	 */
	private boolean useAlertMessage = true;
	/**
	 * 自定义的支付结果弹框点击事件监听器
	 */
	private DialogInterface.OnClickListener clickListener;
	/**
	 * 自定义支付结果的回调接口
	 */
	private PayResultListener resultListener;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            传入执行Action的Activity应为{@link BaseActivity}或者其子类
	 */
	public PayActionManager(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 为当前管理器设置点击事件和支付结果监听器
	 * <p>
	 * 设置该方法后，执行的Action将不再默认使用Activity自身的弹框以及回调，而是被点击事件和支付结果监听器所对应的方法替代
	 * 
	 * @return PayActionManager 返回本类对象
	 */
	public final PayActionManager setListeners(DialogInterface.OnClickListener listener, PayResultListener listener2) {
		// Chainable; after this call results no longer use showAlertMessage, and either listener
		// may be null.
		useAlertMessage = false;
		clickListener = listener;
		resultListener = listener2;
		return this;
	}

	/**
	 * 根据传入的参数来决定并构造相应的Action
	 * 
	 * @return {@link PayAction}
	 */
	public final PayAction createPayAction(BasePayActionParam payParam) {
		// Stays null for an unmatched or null parameter, or when a constructor throws; the
		// exception is only logged, so callers must check for null before start2.
		PayAction payAction = null;
		try {
			if (payParam instanceof AlipayPluginParam) {
				payAction = new AlipayPluginPayAction(activity, this, payParam);
			} else if (payParam instanceof AlipayWapParam) {
				payAction = new AlipayWapPayAction(activity, this, payParam);
			} else if (payParam instanceof WeChatPluginParam) {
				payAction = new WeChatPayAction(activity, this, payParam);
			} else if (payParam instanceof BankPayParam) {
				payAction = new BankPayAction(activity, this, payParam);
			}
		} catch (Exception ex) {
			Logger.warn("The generatePayAction error!", ex);
		}
		return payAction;
	}

	@Override
	public final boolean onPayResult(PayActionResult payResult) {
		// Codes 1 and 2 skip both the listener and the dialog; 3, 5, 6 and any other code fall to
		// default.
		switch (payResult.mPayAction) {
		case 1:
		case 2:
			activity.qBackForResult("qunar_pay_action", payResult.mPayAction, Activity.RESULT_OK);
			break;
		default:
			if (resultListener != null) {
				resultListener.onResultReceived(payResult);
			}
			if (useAlertMessage) {
				// clickListener is always null here, since setListeners both sets it and turns
				// this branch off.
				activity.showAlertMessage("提示", payResult.mStatusMsg, clickListener);
			} else {
				// Neither back nor an outside touch closes it, so the user must press the button,
				// which runs the custom clickListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示").setMessage(payResult.mStatusMsg).setCancelable(false)
						.setPositiveButton("确定", clickListener);
				AlertDialog alertdialog = builder.create();
				alertdialog.setCanceledOnTouchOutside(false);
				alertdialog.show();
			}
			break;
		}
		// Always false, whatever the outcome.
		return false;
	}
}
