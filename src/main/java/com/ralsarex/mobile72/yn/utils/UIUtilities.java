package com.ralsarex.mobile72.yn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helpers. The boolean overloads choose the long duration when true. A call made off the
 * main thread is posted to the main looper, so background code may call these too.
 */
public class UIUtilities {

	private UIUtilities() {
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, false);
	}

	public static void showToast(Context context, String message) {
		showToast(context, message, false);
	}

	public static void showToast(final Context context, final int resId, final boolean longDuration) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId,
						longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A null or empty message shows nothing.
	 */
	public static void showToast(final Context context, final String message, final boolean longDuration) {
		if (context == null || message == null || message.length() == 0) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message,
						longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
