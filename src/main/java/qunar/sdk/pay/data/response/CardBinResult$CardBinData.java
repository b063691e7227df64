package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Card lookup data; wapPayInfo and nocardPayItem hold the two pay paths.
 */
public class CardBinResult$CardBinData implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	/** 卡交易状态 */
	public int status;
	/** 描述 */
	public String statusmsg;
	/** 卡号 */
	public String cardNo;
	/** wap支付信息 */
	public CardBinResult$WapPayInfo wapPayInfo;
	/** 通用卡支付的商户信息 */
	public CardBinResult$NoCardPayItem nocardPayItem;
	/** 所支持的支付种类 */
	public String payType;
}
