/*
 * Optional hook that PayActionManager calls with results other than codes 1 and 2.
 */
package qunar.sdk.pay.core;

public interface PayResultListener {
	
	/**
	 * 
	 * @param payActionResult 各种支付Action的支付结果的父类
	 */
	public void onResultReceived(PayActionResult payActionResult);
	
}
