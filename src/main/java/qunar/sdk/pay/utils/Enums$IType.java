package qunar.sdk.pay.utils;

/**
 * 枚举类的接口，继承ITypeCode和ITypeDesc。
 */
public interface Enums$IType extends Enums$ITypeCode, Enums$ITypeDesc {

}
