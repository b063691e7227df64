package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Data for jumping straight to a WAP payment page.
 */
public class CardBinResult$WapAutoJumpay implements JsonParseable
{
	private static final long serialVersionUID = 1L;
	/** 流水号 */
	public String orderLine;
	/** 成功的回调 */
	public String succMatchURL;
	/** 链接 */
	public String payUrl;
	/** 支付类型 */
	public String payType;
}
