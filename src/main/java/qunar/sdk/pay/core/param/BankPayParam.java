/*
 * Bank payment settings: a host path, the progress text to show, and the TTSPayParam request body.
 */
package qunar.sdk.pay.core.param;

import qunar.sdk.pay.core.BasePayActionParam;
import qunar.sdk.pay.data.request.TTSPayParam;

public class BankPayParam extends BasePayActionParam
{
	private static final long serialVersionUID = 1L;

	public String hostPath;
	public String progressMessage;
	public TTSPayParam ttSPayParam;
}
