/*
 * Dispatches AsyncTask messages on the looper of the thread that constructs it. obj carries an
 * AsyncTaskResult. what 1 finishes the task with its first value, and 2 signals progress; other
 * codes are ignored.
 */
package qunar.sdk.pay.utils;

import android.os.Handler;
import android.os.Message;

@SuppressWarnings("unchecked")
final class InternalHandler extends Handler {

	private InternalHandler() {

	}

	InternalHandler(byte b) {
		this();
	}

	@Override
	public final void handleMessage(Message msg) {
		AsyncTaskResult result = (AsyncTaskResult) msg.obj;
		switch (msg.what) {
		case 1: // deliver the result
			result.task.finish(result.data[0]);
			break;
		case 2: // progress update
			AsyncTask.onProgressUpdate();
			break;
		}
	}

}
