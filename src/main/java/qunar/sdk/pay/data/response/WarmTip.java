/*
 * Declares no fields; it carries only the JsonParseable marker and a serial version.
 */
package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 温馨提示
 */
public class WarmTip implements JsonParseable
{
	private static final long serialVersionUID = 1L;
}
