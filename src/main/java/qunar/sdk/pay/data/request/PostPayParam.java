/*
 * Payment-result callback request with only the shared fields; its TAG reads "PayResultParam".
 */
package qunar.sdk.pay.data.request;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 支付回调实体类
 * 
 */
@JSONType(orders =
	{ "avers", "did", "encoding", "gid", "location", "pack", "payToken", "sdkVersion" })
public class PostPayParam extends BaseParam
{
	public static final String TAG = "PayResultParam";

	private static final long serialVersionUID = 1L;
}
