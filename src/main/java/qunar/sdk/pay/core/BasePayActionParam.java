/*
 * Empty JSON-parseable base type; PayActionManager picks an action from its runtime subclass.
 */
package qunar.sdk.pay.core;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * 
 * Pay Action执行所需的基本参数
 *
 */
public class BasePayActionParam implements JsonParseable {
	private static final long serialVersionUID = 1L;
}
