/*
 * Passes messages straight to Android's Log at verbose or debug level, keeping the caller's tag.
 */
package com.inmobi.commons;

import android.util.Log;

/**
 * Writes the library's messages to the device log.
 */
public class Logger {
	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug(String tag, String message, Throwable error) {
		Log.d(tag, message, error);
	}
}
