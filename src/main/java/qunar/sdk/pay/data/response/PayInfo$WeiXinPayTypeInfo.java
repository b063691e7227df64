package qunar.sdk.pay.data.response;

/**
 * 微信支付方式数据
 * 
 */
public class PayInfo$WeiXinPayTypeInfo extends PayInfo$PayTypeInfo
{
	/**
	 * WeChat entry; adds no fields to PayTypeInfo.
	 */
	private static final long serialVersionUID = 1L;

}
