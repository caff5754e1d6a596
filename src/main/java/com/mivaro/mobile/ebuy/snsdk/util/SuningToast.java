/*
 * Shows short toasts from any thread by posting their creation to a handler on the main looper.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class SuningToast {
	/**
	 * Bound to the main looper, so the Runnable runs on the UI thread even when a worker thread
	 * calls in.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;

	public static void showMessage(final Context context, final int msgResId) {
		showMessage(context, context.getResources().getText(msgResId), Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context context, final CharSequence msg) {
		// A null or empty message becomes an empty string before posting.
		showMessage(context, TextUtils.isEmpty(msg) ? "" : msg, Toast.LENGTH_SHORT);
	}

	private static void showMessage(final Context context, final CharSequence msg, final int duration) {
		// A null context is only logged, and nothing is posted.
		if (context == null) {
			SuningLog.d("showMessage", "show Message error : context is null.");
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The field keeps the most recently created toast, and each post replaces it.
				toast = Toast.makeText(context, msg, duration);
				toast.show();
			}
		});

	}

}
