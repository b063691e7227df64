package qunar.sdk.pay.data.response;

import java.util.ArrayList;

/**
 * 通用卡支付方式数据
 * 
 */
public class PayInfo$CommonCardPayTypeInfo extends PayInfo$PayTypeInfo
{
	/**
	 * Saved cards for common card payment.
	 */
	private static final long serialVersionUID = 1L;

	public ArrayList<PayInfo$BankCard> bankCards;
}
