/*
 * Declares no fields; it carries only the JsonParseable marker and a serial version.
 */
package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 支付时需要用户填写的一项
 */
public class PayNeedItem implements JsonParseable
{
	private static final long serialVersionUID = 1L;
}
