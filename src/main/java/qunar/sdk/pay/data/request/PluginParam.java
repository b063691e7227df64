/*
 * Request that starts a plugin payment. It carries the pay type, plugin appId, sub-type and
 * channel, written in alphabetical key order.
 */
package qunar.sdk.pay.data.request;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 发起支付的参数列表
 * 
 */
@JSONType(orders =
	{ "appId", "avers", "childPayType", "did", "encoding", "gid", "location", "pack", "payToken", "payType", "sdkVersion", "venderId" })
public class PluginParam extends BaseParam
{
	public static final String TAG = "PluginParam";
	// A known payType value for plugin app payments.
	public static final String PAY_TYPE_APP = "pluginapp";

	private static final long serialVersionUID = 1L;

	/** 支付方式 */
	public String payType;

	/** 支付插件ID */
	public String appId;

	/** 子支付方式，用于区分同一appId下的不同操作方式 */
	public String childPayType;

	/** 支付渠道 */
	public String venderId;
}
