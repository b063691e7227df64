/*
 * Worker body for an AsyncTask: runs doInBackground on the inherited params at background priority
 * and returns what postResult gives back.
 */
package qunar.sdk.pay.utils;

import android.os.Process;

final class AsyncTaskCallable extends WorkerCallable {

	final AsyncTask task;

	AsyncTaskCallable(AsyncTask task) {
		super((byte) 0);
		this.task = task;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final Object call() {
		// Set before the work starts, so the task is marked invoked even if doInBackground throws.
		this.task.taskInvoked.set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return this.task.postResult(this.task.doInBackground(this.params));
	}
}
