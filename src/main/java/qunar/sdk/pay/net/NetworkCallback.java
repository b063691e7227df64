/*
 * Four hooks, one for each request stage, and each receives the request's NetworkParam.
 */
package qunar.sdk.pay.net;

/**
 * 网络请求各阶段的回调，由 NetHandlerCallback 在主线程分发
 */
public interface NetworkCallback {

	void onNetStart(NetworkParam param);

	void onNetEnd(NetworkParam param);

	void onNetError(NetworkParam param, int errorCode);

	void onMsgSearchComplete(NetworkParam param);
}
