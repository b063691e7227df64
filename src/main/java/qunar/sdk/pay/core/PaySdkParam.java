/*
 * JSON-parseable holder of two public string settings, SDK_CASHIER_URL and APP_ID, with no logic.
 */
package qunar.sdk.pay.core;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 
 * 支付Sdk相关参数项
 *
 */
public class PaySdkParam implements JsonParseable {
	private static final long serialVersionUID = 1L;
	public String SDK_CASHIER_URL;
	public String APP_ID;
}
