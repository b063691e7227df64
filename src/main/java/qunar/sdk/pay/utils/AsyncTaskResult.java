/*
 * Pairs a task with its result or progress values; InternalHandler reads the first value as the
 * result.
 */
package qunar.sdk.pay.utils;

final class AsyncTaskResult<Data> {

	final AsyncTask task;
	final Data[] data;

	AsyncTaskResult(AsyncTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
