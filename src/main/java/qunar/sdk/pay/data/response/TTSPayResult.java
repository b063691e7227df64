/*
 * Response shape shared by the card-pay, pay-callback and verification-code services. The string
 * status is converted to a PayState, and refreshPayinfo holds one instruction for each form field
 * the server wants to change.
 */
package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 银行卡支付、支付结果回调和验证码请求的应答
 */
public class TTSPayResult extends BaseResult
{
	public static final String TAG = "TTSPayResult";

	private static final long serialVersionUID = 1L;

	/** 状态标志 */
	public boolean flag;
	/** 状态码，见 PayState */
	public String status;
	/** 状态信息 */
	public String statusmsg;
	/** 需要刷新到界面上的字段 */
	public RefreshFields refreshPayinfo;

	/**
	 * 服务器要求回填的字段
	 */
	public static class RefreshFields implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * There is one entry for each refillable card field, and each entry has the action and
		 * value pair below.
		 */
		public RefreshField cardHolderId;
		public RefreshField cardHolderName;
		public RefreshField expiredDate;
		public RefreshField cvv2;
		public RefreshField phone;
		public RefreshField telCode;
	}

	/**
	 * action 为 SETVALUE 时把 value 填入对应输入框
	 */
	public static class RefreshField implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		public String action;
		public String value;
	}
}
