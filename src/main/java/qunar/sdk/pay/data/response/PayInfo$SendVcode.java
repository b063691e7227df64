package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Holds the address used to request an SMS code.
 */
public class PayInfo$SendVcode implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	public String url;

}
