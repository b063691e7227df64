package qunar.sdk.pay.utils;

import java.io.Serializable;

/**
 * 解析json数据的JsonParseable接口
 */
public interface JsonParseable extends Serializable{
}
