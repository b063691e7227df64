/*
 * Common base for response beans; BaseData is an empty marker interface for a response's data
 * payload.
 */
package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 后台公用返回数据
 * 
 */
public class BaseResult implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	public interface BaseData extends JsonParseable
	{

	}
}
