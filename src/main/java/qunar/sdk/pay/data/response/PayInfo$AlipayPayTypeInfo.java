package qunar.sdk.pay.data.response;

/**
 * 支付宝支付方式数据
 * 
 */
public class PayInfo$AlipayPayTypeInfo extends PayInfo$PayTypeInfo
{
	/**
	 * pluginId names the payment plugin to launch.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 支付插件ID
	 */
	public String pluginId;
	public String extra;
}
