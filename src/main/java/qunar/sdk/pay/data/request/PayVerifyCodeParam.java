/*
 * Request for an SMS verification code. It adds the code type, channel, card, phone and user
 * fields to the shared ones, and @JSONType fixes their alphabetical output order.
 */
package qunar.sdk.pay.data.request;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 获取校验码参数列表
 * 
 */
@JSONType(orders =
	{ "avers", "bankName", "cardNo", "cardType", "did", "encoding", "gid", "location", "mobile", "pack", "payToken", "sdkVersion",
			"userId", "vcodeType", "venderId" })
public class PayVerifyCodeParam extends BaseParam
{
	// Codes for vcodeType, which is a String, so these ints must be turned into text, such as "1",
	// before being stored there.
	public static final int TYPE_BALANCE_PAY = 1;
	public static final int TYPE_OTHER = 3;

	private static final long serialVersionUID = 1L;

	/** vcode类型：1->余额支付，3->其他 */
	public String vcodeType;

	/** 支付渠道 */
	public String venderId;

	/** 银行名称或者卡名称 */
	public String bankName;

	/** 卡号或者支付ID */
	public String cardNo;

	/** 手机号码 */
	public String mobile;

	/** 用户名 */
	public String userId;

	/** 卡种类型 */
	public String cardType;
}
