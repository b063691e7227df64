package qunar.sdk.pay.net;

import qunar.sdk.pay.data.response.BaseResult;
import qunar.sdk.pay.utils.Enums;

/**
 * 网络请求服务接口：getCode 选择任务队列，getResultClass 为应答解析的目标类
 */
public interface IServiceMap extends Enums.ITypeCode {

	/**
	 * Matches Enum.name(), so an enum that implements this interface satisfies it automatically.
	 */
	String name();

	Class<? extends BaseResult> getResultClass();
}
