/*
 * Shared SDK constants: version strings, text encoding, a logging switch and payment-type codes.
 */
package qunar.sdk.pay.utils;

/** 支付SDK常量池
 */
public class Constants {
	
	/** 支付SDK版本 */
	public static final String SDK_VERSION				= "60100002";
	public static final String SDK_AVERS				= "20140606";
	public static final String SDK_ENCODING				= "UTF-8";
	/**
	 * Unlike the fields around them, these two are not final, so they can be reassigned while the
	 * app runs.
	 */
	public static String SDK_CASHIER_URL				= "";
	public static String APP_ID							= "";
	public static final boolean PRINT_LOG				= true;
	/** 公共应答报文头长度 */
	public static final int COMMON_RESPONSE_HEADER_LEN = 9;
	
	
	/** 直接支付 */
	public static final int PAYTYPE_PAY					= 0;
	/** 担保支付 */
	public static final int PAYTYPE_GUARANTEE			= 1;
	/**交易结果*/
	public static final String SUCCESS = "0";
}
