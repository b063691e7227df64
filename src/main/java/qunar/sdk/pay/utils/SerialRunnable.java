/*
 * Wraps a task queued on a SerialExecutor so that the executor's next task starts once this one
 * ends.
 */
package qunar.sdk.pay.utils;

final class SerialRunnable implements Runnable {

	final SerialExecutor executor;
	private final Runnable runnable;

	SerialRunnable(SerialExecutor executor, Runnable r) {
		this.executor = executor;
		this.runnable = r;
	}

	@Override
	public final void run() {
		try {
			runnable.run();
		} finally {
			executor.scheduleNext();
		}
	}
}
