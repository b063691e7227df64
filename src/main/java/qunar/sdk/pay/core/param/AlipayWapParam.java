/*
 * Carries the pay URL and success URL for an Alipay web payment, plus the pay type and view it was
 * launched from.
 */
package qunar.sdk.pay.core.param;

import qunar.sdk.pay.core.BasePayActionParam;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.view.DispatchView;

public class AlipayWapParam extends BasePayActionParam
{
	private static final long serialVersionUID = 1L;

	public PayInfo.PayTypeInfo fromPayTypeInfo;
	public DispatchView.ViewFlag fromViewFlag;
	public String mPayUrl, mSuccUrl;
}
