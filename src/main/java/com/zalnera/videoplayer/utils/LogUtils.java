/*
 * Sends error messages, with an optional throwable, to Android's log under one tag.
 */
package com.zalnera.videoplayer.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "PPYLog";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
