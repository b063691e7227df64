package qunar.sdk.pay.utils;

import java.io.Serializable;

/**
 * 每个枚举类的key应该用int类型而非别的什么类型
 */
public interface Enums$ITypeCode extends Serializable {
	/**
	 * The key of each implementing enum is an int.
	 */
	int getCode();
}
