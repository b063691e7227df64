package qunar.sdk.pay.utils;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * AsyncTask allows to perform background operations and publish results through a handler
 * without having to manipulate threads and/or handlers.
 * </p>
 * <p>
 * An asynchronous task is defined by a computation that runs on a background thread and whose
 * result is published through a handler. An asynchronous task is defined by 3 generic types, called
 * <code>Params</code>, <code>Progress</code> and <code>Result</code>.
 * </p>
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static final int CORE_POOL_SIZE = 3;
	private static final int MAXIMUM_POOL_SIZE = 10;
	private static final int KEEP_ALIVE = 2;

	private static final ThreadFactory threadFactory = new TaskThreadFactory();

	/**
	 * The pool has 3 core and 10 maximum threads and a queue of 30. A fourth task waits in the
	 * queue rather than starting a thread. Extra threads start only once 30 tasks are waiting, so
	 * 40 tasks can be held. The 41st silently drops the oldest queued one.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(30);

	public static final Executor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, workQueue,
			threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * API 11 and later use SerialExecutor. Earlier versions use a single-thread executor built
	 * from the same thread factory.
	 */
	public static final Executor serialExecutor = CompatUtil.isHoneycombOrLater() ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory);

	public static final Executor fixedThreadPoolExecutor = Executors.newFixedThreadPool(2, threadFactory);

	private static final InternalHandler internalHandler = new InternalHandler();

	/**
	 * Volatile so a change of default executor is seen by every thread that reads it.
	 */
	private static volatile Executor defaultExecutor = serialExecutor;

	volatile Status status = Status.PENDING;

	final AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * postResultIfNotInvoked posts a result only while this flag is still false.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	@SuppressWarnings("unchecked")
	private final WorkerCallable<Params, Result> worker = new AsyncTaskCallable(this);

	@SuppressWarnings("rawtypes")
	private final FutureTask<Result> future = new WorkerFuture(this, worker);

	/** Posts the result only if the worker was never invoked. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void postResultIfNotInvoked(AsyncTask task, Object result) {
		if (!task.taskInvoked.get()) {
			task.postResult(result);
		}
	}

	final Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = internalHandler.obtainMessage(1, new AsyncTaskResult(this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * Invoked instead of {@link #onPostExecute(Object)} when the task was cancelled.
	 * 
	 * @see #isCancelled()
	 */
	protected void onCancelled(Result result) {
	}

	/**
	 * Returns <tt>true</tt> if this task was cancelled before it completed normally. If you are
	 * calling {@link #cancel()} on the task, the value returned by this method should be
	 * checked periodically from {@link #doInBackground(Object[])} to end the task as soon as
	 * possible.
	 * 
	 * @return <tt>true</tt> if task was cancelled before it completed
	 * 
	 * @see #cancel()
	 */
	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * <p>
	 * Attempts to cancel execution of this task. This attempt will fail if the task has already
	 * completed, already been cancelled, or could not be cancelled for some other reason. If
	 * successful, and this task has not started when <tt>cancel</tt> is called, this task should
	 * never run. If the task has already started, the thread executing this task is interrupted.
	 * </p>
	 * <p>
	 * After invoking this method, {@link #onCancelled(Object)} is called instead of
	 * {@link #onPostExecute(Object)} when the task finishes. You should check the value returned by
	 * {@link #isCancelled()} periodically from {@link #doInBackground(Object[])} to finish the task
	 * as early as possible.
	 * </p>
	 * 
	 * @return <tt>false</tt> if the task could not be cancelled, typically because it has already
	 *         completed normally; <tt>true</tt> otherwise
	 * 
	 * @see #isCancelled()
	 * @see #onCancelled(Object)
	 */
	public final boolean cancel() {
		// The flag is set even when future.cancel fails, so finish still routes to onCancelled.
		// cancel(true) interrupts a task that has already started.
		cancelled.set(true);
		return future.cancel(true);
	}

	/**
	 * Override this method to perform a computation on a background thread. The specified
	 * parameters are the parameters passed to {@link #executeOnExecutor} by the caller of this task.
	 * 
	 * @param params The parameters of the task.
	 * 
	 * @return A result, defined by the subclass of this task.
	 * 
	 * @see #onPostExecute
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Empty hook; not invoked by this class.
	 */
	protected static void onPreExecute() {
	}

	/**
	 * <p>
	 * Runs after {@link #doInBackground}. The specified result is the value
	 * returned by things background.
	 * </p>
	 * <p>
	 * This method won't be invoked if the task was cancelled.
	 * </p>
	 * 
	 * @param result The result of the operation computed by {@link #doInBackground}.
	 * 
	 * @see #doInBackground
	 * @see #onCancelled(Object)
	 */
	@SuppressWarnings("unused")
	protected void onPostExecute(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// PENDING or null falls through and runs. RUNNING maps to 2 and FINISHED maps to 3, and
		// both throw.
		if (status != Status.PENDING && status != null)
			switch (getStatusOrdinalMap()[status.ordinal()]) {
			case 2:
				throw new IllegalStateException("Cannot execute task: the task is already running.");

			case 3:
				throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
			}

		// Status and params are set before execute, so the worker sees the params and a second
		// call on this instance throws.
		status = Status.RUNNING;
		worker.params = params;
		exec.execute(future);
		return this;
	}

	/** Delivers the result to onCancelled or onPostExecute and marks the task finished. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void finish(AsyncTask task, Object result) {
		// A cancelled task goes to onCancelled even if doInBackground had already returned.
		if (task.cancelled.get()) {
			task.onCancelled(result);
		} else {
			task.onPostExecute(result);
		}
		// Set after the callback, so an exception in onCancelled or onPostExecute leaves the
		// status RUNNING.
		task.status = Status.FINISHED;
	}

	/**
	 * Lazily maps each status ordinal to its switch case. The map is unsynchronized, but a race
	 * only rebuilds the same contents. A constant missing at runtime leaves its slot 0, which
	 * matches no case.
	 */
	private static int[] getStatusOrdinalMap() {
		int[] local = statusOrdinalMap;
		if (local == null) {
			local = new int[Status.values().length];
			try {
				local[Status.FINISHED.ordinal()] = 3;
			} catch (NoSuchFieldError ex) {
			}
			try {
				local[Status.PENDING.ordinal()] = 1;
			} catch (NoSuchFieldError ex) {
			}
			try {
				local[Status.RUNNING.ordinal()] = 2;
			} catch (NoSuchFieldError ex) {
			}
			statusOrdinalMap = local;
		}
		return local;
	}

	private static int[] statusOrdinalMap;

	/**
	 * Indicates the current status of the task. Each status will be set only once during the lifetime
	 * of a task.
	 */
	public enum Status {

		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,

		/**
		 * Indicates that the task is running.
		 */
		RUNNING,

		/**
		 * Indicates that {@link AsyncTask#onPostExecute(Object)} has finished.
		 */
		FINISHED,
	}
}
