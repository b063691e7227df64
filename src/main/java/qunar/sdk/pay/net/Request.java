/*
 * Builds a NetworkParam from parameters, a service and optional features, then hands it to the
 * shared RequestManager. Each of the four other builder names delegates to buildParam and gives
 * the same result.
 */
package qunar.sdk.pay.net;

import android.os.Handler;

import qunar.sdk.pay.data.request.BaseParam;

/**
 * 创建并发起网络请求
 */
public final class Request {

	/** 请求特性 */
	public enum RequestFeature {
		/** 显示进度框 */
		BLOCK,
		/** 进度框可取消 */
		CANCELABLE,
		/** 加入队列前取消同类型的请求 */
		ADD_CANCELSAMET
	}

	private Request() {
	}

	/**
	 * Leaves hostPath null; per the service list, each address comes from the cashier info, so
	 * callers set it before startRequest.
	 */
	public static NetworkParam buildParam(BaseParam param, ServiceMap key, RequestFeature... features) {
		NetworkParam networkParam = new NetworkParam();
		networkParam.key = key;
		networkParam.param = param;
		// A null features array is skipped, and a repeated feature just sets the same flag again;
		// addType stays 0 unless ADD_CANCELSAMET is given.
		if (features != null) {
			for (RequestFeature feature : features) {
				switch (feature) {
				case BLOCK:
					networkParam.block = true;
					break;
				case CANCELABLE:
					networkParam.cancelAble = true;
					break;
				case ADD_CANCELSAMET:
					networkParam.addType = 2;
					break;
				default:
					break;
				}
			}
		}
		return networkParam;
	}

	public static NetworkParam buildNetworkParam(BaseParam param, ServiceMap key, RequestFeature... features) {
		return buildParam(param, key, features);
	}

	public static NetworkParam getRequest(BaseParam param, ServiceMap key, RequestFeature... features) {
		return buildParam(param, key, features);
	}

	public static NetworkParam getNetworkParam(BaseParam param, ServiceMap key, RequestFeature... features) {
		return buildParam(param, key, features);
	}

	public static NetworkParam createNetworkParam(BaseParam param, ServiceMap key, RequestFeature... features) {
		return buildParam(param, key, features);
	}

	/**
	 * 交给 RequestManager 排队发送，结果经 handler 回到 NetHandlerCallback
	 */
	public static void startRequest(NetworkParam param, Handler handler) {
		RequestManager.getInstance().addRequest(param, handler);
	}
}
