package qunar.sdk.pay.utils;

import java.io.Serializable;

/**
 * 每个枚举类的描述应该是String类型的而非别的什么类型
 */
public interface Enums$ITypeDesc extends Serializable {
	
}
