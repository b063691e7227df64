package qunar.sdk.pay.data.response;

/**
 * 余额支付方式数据
 */
public class PayInfo$AccountBalancePayTypeInfo extends PayInfo$PayTypeInfo
{
	public static final String TAG = "AccountBalancePayTypeInfo";

	private static final long serialVersionUID = 1L;

	/** 支付链接 */
	public String payUrl;
	/** 用户名 */
	public String userId;
	/** 余额 */
	public double balance;
	/** 手机号 */
	public String accountPhone;
	
	public PayInfo$AccountBalancePayNeedItems payNeedItems;

	/**
	 * Balance starts at 0.00 when parsed or built directly.
	 */
	public PayInfo$AccountBalancePayTypeInfo()
	{
		super();
		balance = 0.00;
	}

	/**
	 * Returns an instance whose balance is 10000 and whose other fields keep their defaults,
	 * including type 0, which matches none of the TYPE_ constants.
	 */
	public static PayInfo$AccountBalancePayTypeInfo create()
	{
		final PayInfo$AccountBalancePayTypeInfo infoT = new PayInfo$AccountBalancePayTypeInfo();
		infoT.balance = 10000;
		return infoT;
	}
}
