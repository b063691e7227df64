/*
 * Turns handler messages that carry a NetworkParam into NetworkCallback calls, and reports whether
 * each message was consumed.
 */
package qunar.sdk.pay.net;

import android.os.Handler;
import android.os.Message;

/**
 * 把 RequestManager / RequestTask 发出的消息分发给 NetworkCallback：
 * 1313 开始，1315 结束，1317 应答解析完成，1316 发送失败，1318 应答无效
 */
public class NetHandlerCallback implements Handler.Callback {

	private final NetworkCallback callback;

	public NetHandlerCallback(NetworkCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves messages without a NetworkParam, or with an unknown code, to the
		// Handler's own handling.
		if (!(msg.obj instanceof NetworkParam)) {
			return false;
		}
		NetworkParam param = (NetworkParam) msg.obj;
		switch (msg.what) {
		case 1313:
			callback.onNetStart(param);
			return true;
		case 1315:
			callback.onNetEnd(param);
			return true;
		case 1317:
			callback.onMsgSearchComplete(param);
			return true;
		case 1316:
		// Both failure codes reach onNetError with the code, so the callback can tell them apart.
		case 1318:
			callback.onNetError(param, msg.what);
			return true;
		default:
			return false;
		}
	}
}
