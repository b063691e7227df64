/*
 * String fields that WeChatPayAction copies one by one into a WeChat PayReq without changing them.
 */
package qunar.sdk.pay.core.param;

import qunar.sdk.pay.core.BasePayActionParam;

public class WeChatPluginParam extends BasePayActionParam
{
	private static final long serialVersionUID = 1L;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

}
