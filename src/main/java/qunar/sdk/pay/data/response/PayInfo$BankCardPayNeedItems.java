package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Inputs a bank card payment may require; any may be null.
 */
public class PayInfo$BankCardPayNeedItems implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	/** 支付过程中由用户输入手机所收到的校验码 */
	public PayNeedItem telCode;
	/** 证件类型 */
	public PayNeedItem idType;
	/** 证件号码 */
	public PayNeedItem cardHolderId;
	public PayNeedItem cardHolderName;
	public PayNeedItem phone;
	/** 卡的后3位 */
	public PayNeedItem cvv2;
	/** 该卡的有效期 */
	public PayNeedItem expiredDate;
	public PayNeedItem password;
}
