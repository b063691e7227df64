/*
 * Maps numeric status codes to states through fromCode.
 */
package qunar.sdk.pay.data.response;

/**
 * 支付状态，由 TTSPayResult.status 换算
 */
public enum PayState
{
	UNKONWN(-1),
	/** 支付成功 */
	SUCCESS(0),
	/** 支付结果确认中 */
	ONPAY(1);

	private final int code;

	PayState(int code)
	{
		this.code = code;
	}

	/**
	 * Any code without a matching constant, such as 2, yields UNKONWN.
	 */
	public static PayState fromCode(int code)
	{
		for (PayState state : values())
		{
			if (state.code == code)
			{
				return state;
			}
		}
		return UNKONWN;
	}
}
