/*
 * Cashier page request that adds no fields to BaseParam and only fixes fastjson's key order to
 * alphabetical.
 */
package qunar.sdk.pay.data.request;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 收银台页面前端提供的参数列表
 * 
 */
@JSONType(orders =
	{ "avers", "did", "encoding", "gid", "location", "pack", "payToken", "sdkVersion" })
public class CashierInfoParam extends BaseParam
{
	public static final String TAG = "CashierInfoParam";

	private static final long serialVersionUID = 1L;
}
