package com.mivaro.mobile.snlive.utils;

import android.util.Log;

import java.util.Calendar;

/**
 * DEBUG is read from Constants.DEBUG once, when this class loads. Assigning Constants.DEBUG
 * afterwards does not turn logging on or off. Every method except getTime writes only when DEBUG
 * is true.
 */
public class SNLog {

	/**
	 * Disabled if set to false.
	 */
	private static final boolean DEBUG = Constants.DEBUG;

	/**
	 * Default debug string.
	 */
	private static final String DEBUG_TAG = "debug";

	public static void v(String strTag, String strInfo) {
		if (DEBUG) {
			Log.v(strTag, strInfo);
		}
	}

	/**
	 * Sends a debug message to the Android log, with included throwable.
	 * 
	 * @param strTag
	 *            - The log tag.
	 * @param strInfo
	 *            - The debug message to be sent.
	 * @param tr
	 *            - The exception to log.
	 */
	public static void d(String strTag, String strInfo, Throwable tr) {
		if (DEBUG) {
			Log.d(strTag, strInfo, tr);
		}
	}

	/**
	 * Sends a debug message to the Android log.
	 * 
	 * @param strInfo
	 *            - The debug message to be sent.
	 */
	public static void d(String strTag, String strInfo) {
		if (DEBUG) {
			Log.d(strTag, strInfo);
		}
	}

	/**
	 * Sends a debug message to the Android log.
	 * 
	 * @param strInfo
	 *            - The debug message to be sent.
	 */
	public static void d(String strInfo) {
		// Uses the fixed tag "debug" in place of a caller tag.
		if (DEBUG) {
			Log.d(DEBUG_TAG, strInfo);
		}
	}

	/**
	 * Sends a warning message to the Android log.
	 * 
	 * @param strInfo
	 *            - The warning message to send.
	 */
	public static void w(String strTag, String strInfo) {
		if (DEBUG) {
			Log.w(strTag, strInfo);
		}
	}

	/**
	 * Sends an info message to the Android log.
	 * 
	 * @param strInfo
	 *            - The info message to send.
	 */
	public static void i(String strTag, String strInfo) {
		if (DEBUG) {
			Log.i(strTag, strInfo);
		}
	}

	/**
	 * Sends an error message to the Android log, with included throwable.
	 * 
	 * @param strInfo
	 *            - The error message to send.
	 */
	public static void e(String strTag, String strInfo, Throwable tr) {
		if (DEBUG) {
			Log.e(strTag, strInfo, tr);
		}
	}

	/**
	 * Sends an error message to the Android log.
	 * 
	 * @param strInfo
	 *            - The error message to send.
	 */
	public static void e(String strTag, String strInfo) {
		if (DEBUG) {
			Log.e(strTag, strInfo);
		}
	}

	/**
	 * Sends an error message to the Android log.
	 * 
	 * @param strInfo
	 *            - The error message to send.
	 */
	public static void e(String strInfo) {
		if (DEBUG) {
			Log.e(DEBUG_TAG, strInfo);
		}
	}

	public static String getTime() {
		long currentTime = System.currentTimeMillis();
		// Logs under the tag "Test" even when DEBUG is false.
		Log.v("Test", String.valueOf(currentTime));

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);

		// Hours are left out and fields are not zero-padded: 5 minutes, 7 seconds and 30 ms give
		// "5:7:30".
		String time = calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND) + ":"
				+ calendar.get(Calendar.MILLISECOND);
		return time;
	}
}
