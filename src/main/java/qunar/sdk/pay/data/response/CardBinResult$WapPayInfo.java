package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * WAP payment details for a card.
 */
public class CardBinResult$WapPayInfo implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	/** 自动跳转支付信息 */
	public CardBinResult$WapAutoJumpay wapAutoJumpay;
	/** 卡种 */
	public String cardType;
	/** 金额 */
	public String amount;
	/** 订单号 */
	public String orderNo;
	/** 支付类型 */
	public String payType;
	/** 银行id */
	public String bankId;
	/** 支付的域名地址 */
	public String domain;
	/** 银行名称 */
	public String bankName;
	/** 支付渠道 */
	public String venderId;
	/** 渠道名称 */
	public String venderName;
	/** wap返回的流水号 */
	public String wrapperId;
}
