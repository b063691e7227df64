package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 支付方式数据
 * 
 */
public abstract class PayInfo$PayTypeInfo implements JsonParseable
{
	/**
	 * Values of type. setPayTypeList maps 1 and 6 to bank card, 3 and 7 to common card, 4 to
	 * balance, 5 to Alipay and 8 to WeChat.
	 */
	public static final int TYPE_PAY_BANK_CARD = 1;
	public static final int TYPE_PAY_COMMON_CARD = 3;
	public static final int TYPE_PAY_ACCOUNT_BALANCE = 4;
	public static final int TYPE_PAY_ALIPAY = 5;
	public static final int TYPE_GUARANTEE_CREDIT = 6;
	public static final int TYPE_GUARANTEE_COMMON_CARD = 7;
	public static final int TYPE_PAY_WECHAT = 8;

	private static final long serialVersionUID = 1L;

	/** 支付类型 */
	public int type;
	/** menu_id */
	public String menu;
	/** 支付方式名称 */
	public String payType;
	/** 支付渠道 id */
	public String venderId;
	/** 支付请求地址 */
	public String sdkPayURL;
	/** 活动标题 */
	public String activityTitle;

	/**
	 * Hash uses type only, matching equals; e.g. type 5 gives 31 * 1 + 5 = 36.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + type;
		return result;
	}

	/**
	 * Two entries are equal when they have the same concrete class and type; every other field is
	 * ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		PayInfo$PayTypeInfo other = (PayInfo$PayTypeInfo)obj;
		if (type != other.type)
		{
			return false;
		}
		return true;
	}
}
