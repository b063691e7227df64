package qunar.sdk.pay.data.response;

import android.text.TextUtils;

import java.util.ArrayList;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * One extra field a bank needs, with optional named values to pick from.
 */
public class CardBinResult$BankNeedField implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	/** key */
	public String name;

	/** 该条目在集合中的顺序 */
	public String orderNum;

	/** 该字段控制该条目在界面中的显示与隐藏 */
	public String valid;

	/** 展示给用户的名称 */
	public String paramName;

	/** values集合 */
	public ArrayList<CardBinResult$ListItemValue> values;

	/**
	 * Returns the first entry in values whose name equals the argument, or null for an empty name,
	 * an empty or null list, or no match.
	 */
	public CardBinResult$ListItemValue getListItemValueByName(final String name)
	{
		CardBinResult$ListItemValue itemValue = null;
		if (TextUtils.isEmpty(name))
		{
			itemValue = null;
		}
		else if (null == values || values.size() <= 0)
		{
			itemValue = null;
		}
		else
		{
			for (CardBinResult$ListItemValue temp : values)
			{
				// equals is called on each entry's name, so entries in values need a non-null
				// name.
				if (temp.name.equals(name))
				{
					itemValue = temp;
					break;
				}
			}
		}
		return itemValue;
	}
}
