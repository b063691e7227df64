package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 银行卡信息实体
 * 
 */
public class PayInfo$BankCard implements JsonParseable
{
	/**
	 * One saved card for common card payment.
	 */
	private static final long serialVersionUID = 1L;

	/** 银行ID */
	public String bankId;
	/** 支付类型 */
	public String payType;
	/** 卡ID */
	public String bankCard;
	/** 银行卡卡种 */
	public String bandCardType;
	/** 卡尾号 */
	public String bankCardTail;
	/** 银行名 */
	public String bankName;
	/** 是否支持信用卡快捷支付 */
	public String credit;
	/** 卡种类别 */
	public String cardType;
	/** 卡状态 */
	public String status;
	/** 绑定手机号 */
	public String mobile;
	/** 绑定时间 */
	public String openTime;
	/** 最后使用时间 */
	public String lastUseTime;
	/** 卡有效期 */
	public String validate;
	/** 支付接口表识 */
	public String venderId;
	/** 银行卡ID */
	public String pbankId;
	/** 跳转支付的地址 */
	public String appHttpsPayURL;
	
	public PayInfo$BankCardPayNeedItems payNeedItems;
}
