package qunar.sdk.pay.data.response;

import java.util.ArrayList;

/**
 * 银行卡支付方式数据
 * 
 */
public class PayInfo$BankCardPayTypeInfo extends PayInfo$PayTypeInfo
{
	/**
	 * payLimitTips lists payment limit notices.
	 */
	public static final String TAG = "BankCardPayTypeInfo";

	private static final long serialVersionUID = 1L;

	public ArrayList<WarmTip> payLimitTips;
}
