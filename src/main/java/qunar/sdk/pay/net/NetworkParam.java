/*
 * Holds everything about one request: the service and parameters set when it is built, and the url
 * and result filled in later. It also defines request identity for duplicate detection.
 */
package qunar.sdk.pay.net;

import com.alibaba.fastjson.JSON;

import qunar.sdk.pay.data.request.BaseParam;
import qunar.sdk.pay.data.response.BaseResult;
import qunar.sdk.pay.utils.JsonParseable;

/**
 * 一次网络请求：服务、请求参数、应答结果以及进度框和排队的设置
 */
public class NetworkParam implements JsonParseable {
	private static final long serialVersionUID = 1L;

	/** 服务 */
	public IServiceMap key;
	/** 请求参数 */
	public BaseParam param;
	/** 应答结果 */
	public BaseResult result;
	/** 是否显示进度框 */
	public boolean block;
	/** 是否可取消 */
	public boolean cancelAble;
	/** 进度框提示文字 */
	public String progressMessage;
	/** 请求地址 */
	public String hostPath;
	/** 发送的报文，发送时填写 */
	public String url;
	/** 排队方式：0 队尾，1 队首，2 取消同类型后置顶，3 取消同服务后加在队尾 */
	public int addType;

	/**
	 * 服务、地址和参数内容都相同的请求视为同一个请求，RequestManager 据此丢弃重复请求
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NetworkParam)) {
			return false;
		}
		NetworkParam other = (NetworkParam) obj;
		// Services compare by identity, which works for enum constants. Params compare by their
		// fastjson serialization, so two separately built params with equal field values match.
		return key == other.key && same(hostPath, other.hostPath) && same(paramString(), other.paramString());
	}

	@Override
	public int hashCode() {
		// Hashes only key and hostPath, which are both part of what equals compares, so equal
		// requests always share a hash.
		int h = key == null ? 0 : key.hashCode();
		return 31 * h + (hostPath == null ? 0 : hostPath.hashCode());
	}

	private String paramString() {
		// Serialized afresh on every comparison; a null param equals only another null param.
		return param == null ? null : JSON.toJSONString(param);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
