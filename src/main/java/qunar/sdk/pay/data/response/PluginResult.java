/*
 * Response shape for the plugin service: a status, a message, and one data block for each payment
 * channel, filled by JSON parsing into public fields.
 */
package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 支付插件（支付宝、微信）请求的应答
 */
public class PluginResult extends BaseResult
{
	public static final String TAG = "PluginResult";

	/**
	 * Fixed at 1 so that serialized instances of this shape stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 状态码 */
	public String status;
	/** 状态信息 */
	public String statusmsg;
	/** 支付宝插件数据 */
	public AliPayPluginData aliPayInfo;
	/** 微信插件数据 */
	public WetchatPluginData weixinPayInfo;

	/**
	 * 支付宝插件数据
	 */
	public static class AliPayPluginData implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** 插件支付类型 */
		public String pluginPayType;
		/** 交给支付宝的订单串 */
		public String payURL;
		/** 验签公钥 */
		public String alipayRSAPublic;
	}

	/**
	 * 微信插件数据，原样填入 PayReq
	 */
	public static class WetchatPluginData implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The field names match the fields of the WeChat PayReq that the data is copied into, one
		 * for one.
		 */
		public String appId;
		public String partnerId;
		public String prepayId;
		public String nonceStr;
		public String timeStamp;
		public String packageValue;
		public String sign;
	}
}
