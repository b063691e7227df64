/*
 * Holds an Alipay payment URL and RSA public key text for an Alipay plugin payment.
 */
package qunar.sdk.pay.core.param;

import qunar.sdk.pay.core.BasePayActionParam;

public class AlipayPluginParam extends BasePayActionParam
{
	private static final long serialVersionUID = 1L;

	public String mPayUrl;
	public String mRSAPublic;
}
