/*
 * Moves request lifecycle events from any thread onto the thread whose Looper this handler is
 * bound to, then dispatches them to abstract callbacks. Each send method wraps a ResponseVo in a
 * Message whose what code names the event. handleMessage switches on that code and passes only the
 * ResponseVo fields that event uses. Subclasses implement the callbacks, and callers decide which
 * send methods to call and in what order.
 */
package com.Nornetec.netcenter;

import android.os.Handler;
import android.os.Message;

import com.Nornetec.netcenter.vo.ResponseVo;

/**
 * 处理回调消息管理器
 */
public abstract class RequestHandler extends Handler {
	// Message Type
	protected static final int SUCCESS_MESSAGE = 0;
	/**
	 * The codes must stay distinct because handleMessage switches on them; an unknown code falls
	 * to the default branch and is ignored.
	 */
	protected static final int REQUEST_FAIL_MESSAGE = 1;
	protected static final int RESPONSE_FAIL_MESSAGE = 2;
	protected static final int ERROR_MESSAGE = 3;
	protected static final int START_MESSAGE = 4;
	protected static final int FINISH_MESSAGE = 5;
	protected static final int PROGRESS_MESSAGE = 6;
	protected static final int CANCEL_MESSAGE = 7;
	protected static final int NETWORK_INVALID_MESSAGE = 8;
	protected static final int DATE_BACK_MESSAGE = 9;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so it must be created on
	 * a thread that has one.
	 */
	public RequestHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// msg.obj must be a ResponseVo; a null or a different type ends in a RuntimeException
			// through the catch below.
			ResponseVo vo = (ResponseVo) msg.obj;
			if (vo == null) {
				throw new RuntimeException("参数传递异常");
			}
			switch (msg.what) {
			case SUCCESS_MESSAGE:
				onSuccess(vo.serviceMap, vo.param, vo.result);
				break;
			case REQUEST_FAIL_MESSAGE:
				onRequestFailure(vo.serviceMap, vo.param);
				break;
			case RESPONSE_FAIL_MESSAGE:
				onResponseFailure(vo.serviceMap, vo.param, vo.code, vo.message);
				break;
			case ERROR_MESSAGE:
				onError(vo.serviceMap, vo.param, vo.result);
				break;
			case START_MESSAGE:
				onStart(vo.serviceMap, vo.param);
				break;
			case FINISH_MESSAGE:
				onFinish(vo.serviceMap, vo.param);
				break;
			case PROGRESS_MESSAGE:
				onProgress(vo.serviceMap, vo.param, vo.bytesWritten, vo.totalSize);
				break;
			case CANCEL_MESSAGE:
				// Cancel uses only the param field of the ResponseVo.
				onCancel(vo.param);
				break;
			case NETWORK_INVALID_MESSAGE:
				onNetworkInvalid(vo.serviceMap, vo.param);
				break;
			case DATE_BACK_MESSAGE:
				// Date back uses only currentTime; the other ResponseVo fields are ignored.
				onDateBack(vo.currentTime);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Exceptions from any callback are rewrapped and rethrown on the handler's thread
			// instead of being swallowed.
			throw new RuntimeException(e);
		}
	}

	protected void sendResponseMessage(Message msg) {
		// When the sending thread is interrupted, the message is dropped silently and its callback
		// never runs, including finish.
		if (!Thread.currentThread().isInterrupted()) {
			sendMessage(msg);
		}
	}

	protected abstract void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result);

	protected abstract void onResponseFailure(IServiceMap serviceMap, RequestParam param, String code, String message);

	protected abstract void onError(IServiceMap serviceMap, RequestParam param, RequestResult result);

	protected abstract void onRequestFailure(IServiceMap serviceMap, RequestParam param);

	protected abstract void onNetworkInvalid(IServiceMap serviceMap, RequestParam param);

	protected abstract void onStart(IServiceMap serviceMap, RequestParam param);

	protected abstract void onProgress(IServiceMap serviceMap, RequestParam param, int bytesWritten, long totalSize);

	protected abstract void onFinish(IServiceMap serviceMap, RequestParam param);

	protected abstract void onCancel(RequestParam param);

	protected abstract void onDateBack(long currentTime);

	final public void sendNetworkInvalidMessage(ResponseVo vo) {
		// Message.obtain takes a pooled message and targets it at this handler.
		sendResponseMessage(Message.obtain(this, NETWORK_INVALID_MESSAGE, vo));
	}

	final public void sendSuccessMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, SUCCESS_MESSAGE, vo));
	}

	final public void sendResponseFailureMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, RESPONSE_FAIL_MESSAGE, vo));
	}

	final public void sendErrorMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, ERROR_MESSAGE, vo));
	}

	final public void sendRequestFailureMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, REQUEST_FAIL_MESSAGE, vo));
	}

	final public void sendStartMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, START_MESSAGE, vo));
	}
	
	final public void sendCancelMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, CANCEL_MESSAGE, vo));
	}

	final public void sendFinishMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, FINISH_MESSAGE, vo));
	}
	
	final public void sendProgressMessage(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, PROGRESS_MESSAGE, vo));
	}

	final public void sendDateBack(ResponseVo vo) {
		sendResponseMessage(Message.obtain(this, DATE_BACK_MESSAGE, vo));
	}

}
