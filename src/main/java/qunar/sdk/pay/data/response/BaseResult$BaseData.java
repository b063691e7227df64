package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * Marker type for the data part of a response.
 */
public interface BaseResult$BaseData extends JsonParseable
{

}
