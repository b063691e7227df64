package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * A name and value pair matched by BankNeedField.getListItemValueByName.
 */
public class CardBinResult$ListItemValue implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String value;
}
