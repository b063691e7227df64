package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 支付结果页地址
 * 
 */
public class PayInfo$PayResult implements JsonParseable
{
	/**
	 * Address of the pay result page.
	 */
	private static final long serialVersionUID = 1L;

	/** url地址 */
	public String url;
}
