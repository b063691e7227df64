package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Merchant and bank details for paying with a card.
 */
public class CardBinResult$NoCardPayItem implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	public String venderId;
	public String bankLogoUrl;
	public WarmTip warmTip;
	public boolean isSupportBind;//是否支持绑卡
	public CardBinResult$BankNeedFields bankNeedFields;//TTS快捷支付所需的字段
	public String agreementUrl;//银行协议的地址
	public String bandcardRule;
	public String bandcardActivities;
	public String bankId;
	public String credit;//是否支持信用卡
	public String quota;//额度
	public String cardType;// 卡种
	public String name;//名称
	public String isAppSupportBind;
	public String appHttpsPayURL;//app支付地址
	public String wapHttpsPayURL;//wap支付地址
	public String showCardInfo;
	public String payType;
	public String venderName;
}
