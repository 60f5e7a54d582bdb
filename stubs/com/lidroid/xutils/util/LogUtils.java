/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Logging helper: writes to android.util.Log, tagged with the calling class's simple name.
 */
public final class LogUtils {

	private LogUtils() {
	}

	public static void i(String content) {
		Log.i(callerTag(), String.valueOf(content));
	}

	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// [0] is callerTag, [1] the LogUtils method, [2] its caller.
		if (trace.length > 2) {
			String name = trace[2].getClassName();
			int dot = name.lastIndexOf('.');
			String simple = dot >= 0 ? name.substring(dot + 1) : name;
			return simple.length() > 23 ? simple.substring(0, 23) : simple;
		}
		return "xUtils";
	}
}
