package qunar.sdk.pay.core;

/**
 * 
 * Pay Action执行结果回调接口
 *
 */
public interface PayResultCallback {
	/**
	 * 支付执行结果的回调
	 * 
	 * @param result
	 *            支付执行的结果
	 * @return boolean
	 */
	public boolean onPayResult(PayActionResult result);
}
