package qunar.sdk.pay.utils;

import java.io.Serializable;

/**
 * 常量定义
 */
public enum Enums {
	/**
	 * With no constants this type cannot be instantiated; it only groups the interfaces below by name.
	 */
	;

	/**
	 * 枚举类的接口，继承ITypeCode和ITypeDesc。
	 */
	public interface IType extends ITypeCode, ITypeDesc {

	}

	/**
	 * 每个枚举类的key应该用int类型而非别的什么类型
	 */
	public interface ITypeCode extends Serializable {
		/**
		 * The key of each implementing enum is an int.
		 */
		int getCode();
	}

	/**
	 * 每个枚举类的描述应该是String类型的而非别的什么类型
	 */
	public interface ITypeDesc extends Serializable {

	}
}
