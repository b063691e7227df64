/*
 * Cashier info response. flag, status and statusmsg start as false and empty strings, so they stay
 * non-null when the response omits them. data wraps the PayInfo that lists the payment methods on
 * offer.
 */
package qunar.sdk.pay.data.response;

public class CashierInfoResult extends BaseResult
{
	public static final String TAG = "CashierInfoResult";

	private static final long serialVersionUID = 1L;

	/** 状态标志 */
	public boolean flag = false;
	/** 状态码 */
	public String status = "";
	/** 状态信息 */
	public String statusmsg = "";
	/** 数据 */
	public CashierInfoData data;

	/**
	 * 收银台数据类
	 * 
	 */
	public static class CashierInfoData implements BaseResult.BaseData
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Null when the response has no payInfo, so callers must check before using it.
		 */
		public PayInfo payInfo;
	}
}
