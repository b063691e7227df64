/*
 * Holds the action name sent to the host app and its result codes, from 1 for success to 6 for an
 * exception; the private constructor blocks instantiation.
 */
package qunar.sdk.pay.utils;

/** 配置应用层需要用到的Action
 */
public final class PayAction {

	private PayAction() {}
	
	/** 发送该Action给APP，APP做对应处理，例如支付成功提示用户并跳转交易记录页 */
	public static final String ACTION = "qunar_pay_action";
	/** 支付成功 */
	public static final int ACTION_PAY_SUCCESS = 1;
	/** 执行到支付页面 */
	public static final int ACTION_PAY_ONPAY = 2;
	/** 支付被取消 */
	public static final int ACTION_PAY_CANCEL = 3;
	/** 支付页面都没进入直接退出（这里报警是强制退出） */
	public static final int ACTION_PAY_EXIT = 4;
	/** 支付失败 */
	public static final int ACTION_PAY_FAILED = 5;
	/** 支付过程异常 */
	public static final int ACTION_PAY_EXCEPTION = 6;
}
