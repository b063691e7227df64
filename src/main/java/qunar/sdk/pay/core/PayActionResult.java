/*
 * Mutable result that each pay action fills: an outcome code, the message for the user, and for
 * bank pay the response NetworkParam.
 */
package qunar.sdk.pay.core;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.utils.JsonParseable;

/**
 * 
 * Pay Action返回结果的基础类
 *
 */
public class PayActionResult implements JsonParseable {
	private static final long serialVersionUID = 1L;

	/**
	 * 支付结果
	 * <p>
	 * 1-支付成功，2-支付结果确认中，3-支付取消，5-支付失败，6-支付异常
	 */
	public int mPayAction;
	/**
	 * 状态信息
	 */
	public String mStatusMsg;
	/**
	 * 额外的返回参数
	 */
	public NetworkParam mNetworkParam;
}
