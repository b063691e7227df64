/*
 * Callable base that holds the arguments a worker reads when it runs; params must be set before
 * call().
 */
package qunar.sdk.pay.utils;

import java.util.concurrent.Callable;

abstract class WorkerCallable<Params, Result> implements Callable<Result> {
	Params[] params;

	private WorkerCallable() {

	}

	WorkerCallable(byte b) {
		this();
	}
}
