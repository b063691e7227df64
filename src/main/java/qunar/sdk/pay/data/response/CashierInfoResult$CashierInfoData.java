package qunar.sdk.pay.data.response;

/**
 * 收银台数据类
 * 
 */
public class CashierInfoResult$CashierInfoData implements BaseResult$BaseData
{
	/**
	 * Wrapper holding the cashier PayInfo.
	 */
	private static final long serialVersionUID = 1L;

	public PayInfo payInfo;
}
