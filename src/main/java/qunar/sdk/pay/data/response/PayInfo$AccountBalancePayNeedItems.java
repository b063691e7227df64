package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Inputs required for balance payment.
 */
public class PayInfo$AccountBalancePayNeedItems implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	/** 手机验证码*/
	public PayNeedItem phonepwd;
	/** 密码*/
	public PayNeedItem password;
}
