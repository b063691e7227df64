/*
 * Request body for a TTS card payment: channel and order ids, card, cardholder, phone, SMS code
 * and account fields. Every field starts as an empty string instead of null, so fastjson, which
 * omits null fields by default, still writes each key. @JSONType puts them in alphabetical order,
 * inherited keys included.
 */
package qunar.sdk.pay.data.request;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * tts支付参数实体列表
 * 
 */
@JSONType(orders =
	{ "avers", "bankId", "bindCard", "cardHolderId", "cardHolderName", "cardInfo", "cardNo", "cvv2", "did", "encoding", "expiredDate",
			"gid", "idType", "location", "pack", "password", "payToken", "payType", "phone", "sdkVersion", "telCode", "userId", "venderId",
			"venderOrderId" })
public class TTSPayParam extends BaseParam
{
	private static final long serialVersionUID = 1L;

	/** 支付渠道 */
	public String venderId = "";

	/** 渠道订单号 */
	public String venderOrderId = "";

	/** 支付类型 */
	public String payType = "";

	/** 银行id */
	public String bankId = "";

	/** 卡号 */
	public String cardNo = "";

	/** 卡的有效期 */
	public String expiredDate = "";

	/** 卡的背面后3位数字 */
	public String cvv2 = "";

	/** 证件类型 */
	public String idType = "";

	/** 证件号码 */
	public String cardHolderId = "";

	/** 持卡人姓名 */
	public String cardHolderName = "";

	/** 持卡人预留手机号码 */
	public String phone = "";

	/** 手机收到的校验码 */
	public String telCode = "";

	/** 银行卡绑定id */
	public String bindCard = "";

	/** 用户名 */
	public String userId = "";

	/** 密码 */
	public String password = "";

	/** 用来保存cardInfo字段 */
	public String cardInfo = "";
}
