/*
 * Thin wrappers over android.util.Log. The public level methods call String.format on msg only
 * when arguments are given, so a message with a literal percent sign and no arguments is logged
 * unchanged. debugLog, errorLog and logException go through log, which builds its tag from the
 * calling class, line and method.
 */
package qunar.sdk.pay.utils;

import android.util.Log;

import java.util.Calendar;

public final class Logger {

	private static final Calendar calendar = Calendar.getInstance();

	static {
		calendar.set(2012, Calendar.JANUARY, 0, 0, 0, 0);
	}

	public static int verbose(String tag, String msg, Object... args) {
		// If format and args do not match, String.format throws instead of logging.
		return (args != null && args.length != 0) ? Log.v(tag,
				String.format(msg, args)) : Log.v(tag, msg);
	}

	public static int debug(String tag, String msg, Object... args) {
		return (args != null && args.length != 0) ? Log.d(tag,
				String.format(msg, args)) : Log.d(tag, msg);
	}

	public static int info(String tag, String msg, Object... args) {
		return (args != null && args.length != 0) ? Log.i(tag,
				String.format(msg, args)) : Log.i(tag, msg);
	}

	public static int warn(String tag, Throwable tr) {
		return Log.w(tag, tr);
	}

	public static int error(String tag, String msg, Throwable tr) {
		return Log.e(tag, msg, tr);
	}
	
	public static int errorMessage(String tag, String msg) {
		return Log.e(tag, msg);
	}

	// Tags the message with the calling class, line and method
	private static void log(int priority, Throwable ex, String format,
			Object... args) {
		// Index 4 relies on the fixed call depth of exactly one public wrapper above log. Adding
		// another layer in between shifts which frame is named in the tag.
		StackTraceElement traceElement = Thread.currentThread()
				.getStackTrace()[4];
		String className = traceElement.getClassName();
		String tag = className.substring(className.lastIndexOf(".") + 1);
		tag = tag + ":" + traceElement.getLineNumber() + ":"
				+ traceElement.getMethodName() + "(): ";

		StringBuilder msg = new StringBuilder();
		// A null format, as sent by logException, leaves the message empty, so only the exception
		// is logged.
		if (format != null) {
			msg.append((args != null && args.length != 0) ? String.format(
					format, args) : format.toString());
		}

		// Priorities outside these five levels log nothing.
		switch (priority) {
		case Log.VERBOSE:
			if (ex != null) {
				android.util.Log.v(tag, msg.toString(), ex);
			} else {
				android.util.Log.v(tag, msg.toString());
			}
			break;
		case Log.DEBUG:
			if (ex != null) {
				android.util.Log.d(tag, msg.toString(), ex);
			} else {
				android.util.Log.d(tag, msg.toString());
			}
			break;
		case Log.INFO:
			if (ex != null) {
				android.util.Log.i(tag, msg.toString(), ex);
			} else {
				android.util.Log.i(tag, msg.toString());
			}
			break;
		case Log.WARN:
			if (ex != null) {
				android.util.Log.w(tag, msg.toString(), ex);
			} else {
				android.util.Log.w(tag, msg.toString());
			}
			break;
		case Log.ERROR:
			if (ex != null) {
				android.util.Log.e(tag, msg.toString(), ex);
			} else {
				android.util.Log.e(tag, msg.toString());
			}
			break;
		}
	}

	public static void debugLog(String msg, Object... args) {
		log(Log.DEBUG, null, msg, args);
	}

	public static void logException(Throwable ex) {
		log(Log.ERROR, ex, null);
	}

	public static void errorLog(String msg, Object... args) {
		log(Log.ERROR, null, msg, args);
	}
}
