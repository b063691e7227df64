package qunar.sdk.pay.data.response;

/**
 * The status here is a String, while CardBinData.status is an int.
 */
public class CardBinResult extends BaseResult
{
	public static final String TAG = "CardBinResult";

	private static final long serialVersionUID = 1L;

	/** 状态码 */
	public String status;
	/** 状态信息 */
	public String statusmsg;
	/** 状态标志 */
	public boolean flag;
	/** 数据 */
	public CardBinResult$CardBinData data;
}
