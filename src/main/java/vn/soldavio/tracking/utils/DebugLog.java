/*
 * Writes Android log lines naming the calling method, or its class, method and line, read from a
 * fresh stack trace.
 */
package vn.soldavio.tracking.utils;

import android.util.Log;

public final class DebugLog {
	private static final String TAG = "SoldaVioTracking";

	// logs the calling method
	public static void log() {
		Log.d(TAG, caller().getMethodName());
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	// logs where the caller stands
	public static void trace() {
		StackTraceElement e = caller();
		Log.v(TAG, e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
	}

	private static StackTraceElement caller() {
		// Index 2 skips caller() itself and the log() or trace() that called it.
		return new Throwable().getStackTrace()[2];
	}
}
