package qunar.sdk.pay.utils;

/**
 * 常量定义
 */
public enum Enums {
	/**
	 * With no constants this type cannot be instantiated; it only groups the Enums$ types by name.
	 */
	;
}
