/*
 * Card-bin lookup request: the shared fields plus a card number. The @JSONType order makes
 * fastjson write keys alphabetically, inherited keys included.
 */
package qunar.sdk.pay.data.request;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 卡bin前端传给后端的数据实体
 * 
 */
@JSONType(orders =
	{ "avers", "cardNo", "did", "encoding", "gid", "location", "pack", "payToken", "sdkVersion" })
public class CardBinParam extends BaseParam
{
	public static final String TAG = "CardBinParam";

	private static final long serialVersionUID = 1L;

	public String cardNo;
}
