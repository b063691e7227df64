package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Holds the address for card lookup.
 */
public class PayInfo$CardBin implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	public String sdkUrl;
}
