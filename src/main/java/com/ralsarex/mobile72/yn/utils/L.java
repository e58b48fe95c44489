package com.ralsarex.mobile72.yn.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The tag may be any object: a String is used as it is, any
 * other object gives its class's simple name (callers usually pass this), and null gives "L".
 */
public class L {

	private static final String DEFAULT_TAG = "L";

	private L() {
	}

	public static void d(Object tag, String msg) {
		Log.d(toTag(tag), String.valueOf(msg));
	}

	public static void i(Object tag, String msg) {
		Log.i(toTag(tag), String.valueOf(msg));
	}

	public static void w(Object tag, String msg) {
		Log.w(toTag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(toTag(tag), String.valueOf(msg));
	}

	/**
	 * Logs the throwable's message with its stack trace. A null throwable logs "null".
	 */
	public static void e(Object tag, Throwable tr) {
		Log.e(toTag(tag), tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
	}

	private static String toTag(Object tag) {
		if (tag == null) {
			return DEFAULT_TAG;
		}
		if (tag instanceof String) {
			return (String) tag;
		}
		// Anonymous classes have an empty simple name, so fall back to the full name then.
		String name = tag.getClass().getSimpleName();
		return name.length() > 0 ? name : tag.getClass().getName();
	}
}
