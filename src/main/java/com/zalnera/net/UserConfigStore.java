/*
 * Reads and writes string values in the private "userConfig" SharedPreferences file, returning the
 * caller's default for a missing key.
 */
package com.zalnera.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @category 用户信息持久化辅助类
 */
public class UserConfigStore {
	public static String readUserConfig(Context context, String key, String defaultStr) {
		return context.getSharedPreferences("userConfig", Context.MODE_PRIVATE).getString(key, defaultStr);
	}

	public static void writeUserConfig(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences("userConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, unlike apply.
		editor.commit();
	}
}
