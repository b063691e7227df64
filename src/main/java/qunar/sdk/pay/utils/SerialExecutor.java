/*
 * Executor that runs submitted tasks one at a time, in submission order, on AsyncTask's thread
 * pool. Each task is wrapped in a SerialRunnable that calls scheduleNext when it ends.
 */
package qunar.sdk.pay.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class SerialExecutor implements Executor {

	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	Runnable active;

	private SerialExecutor() {

	}

	SerialExecutor(byte b) {
		this();
	}

	@Override
	public final synchronized void execute(Runnable r) {
		this.tasks.offer(new SerialRunnable(this, r));
		// Starts a task only when none is active. Otherwise the running task pulls the next one
		// from the queue when it ends.
		if (this.active == null) {
			scheduleNext();
		}
	}

	protected final synchronized void scheduleNext() {
		if ((this.active = this.tasks.poll()) != null) {
			AsyncTask.threadPoolExecutor.execute(this.active);
		}
	}
}
