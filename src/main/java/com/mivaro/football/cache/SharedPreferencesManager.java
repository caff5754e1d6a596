/*
 * Routes typed get, put and delete calls to PreferencesUtils, choosing the file from an integer
 * type. COMMON maps to one fixed file; every other type goes through the personal lookup, which
 * appends the cached account's custNum and resolves to "" when there is none. The context is taken
 * from the App singleton when the class loads. The personal lookup calls CacheData.getAccountInfo,
 * which itself reads the COMMON file, so the COMMON path must stay independent of account data to
 * avoid recursion.
 */
package com.mivaro.football.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.football.App;
import com.mivaro.mobile.util.PreferencesUtils;

import java.util.Map;

public class SharedPreferencesManager {

	// ===========================================================
	// Static File Name
	// ===========================================================
	public static final String FILE_OFFLINE_GAP = "suning_im_offline_gap";

	private static final String FILE_COMMON = "suning_football_common";

	private static final String FILE_PERSONAL = "suning_football_personal";

	/**
	 * Type codes accepted by the accessors below; any value other than COMMON is handled as
	 * personal.
	 */
	public static class FileType {
		public static final int COMMON = 0x10;

		public static final int PERSONAL = 0x20;
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private static Context mContext = App.getInstance().getApplicationContext();

	// ===========================================================
	// Constructors
	// ===========================================================

	private SharedPreferencesManager() {
	}

	/**
	 * Example: COMMON (0x10) returns the common file name. PERSONAL (0x20) or an unknown code such
	 * as 0x30 goes to getPersonalFile, which still yields "" for 0x30 even when an account is
	 * present.
	 */
	private static String switchFileName(int fileType) {
		switch (fileType) {

		case FileType.COMMON:
			return getCommonFile(fileType);

		default:
			return getPersonalFile(fileType);
		}
	}

	private static String getCommonFile(int fileType) {
		String fileName = "";
		switch (fileType) {
		case FileType.COMMON:
			fileName = FILE_COMMON;
			break;

		default:
			break;
		}
		return fileName;
	}

	/**
	 * With PERSONAL and custNum "123" this returns the personal prefix followed by "123"; a null
	 * userInfo or an empty custNum gives "" for any type.
	 */
	private static String getPersonalFile(int fileType) {
		String fileName = "";
		String userID = "";

		if (null != CacheData.getAccountInfo().userInfo) {
			userID = CacheData.getAccountInfo().userInfo.custNum;
		}

		if (TextUtils.isEmpty(userID)) {
			fileName = "";
		} else {
			switch (fileType) {
			case FileType.PERSONAL:
				fileName = FILE_PERSONAL + userID;
				break;

			default:
				break;
			}
		}
		return fileName;
	}

	/**
	 * Each accessor resolves the file name afresh, so personal calls made after the cached account
	 * changes go to the new account's file.
	 */
	public static void putString(int fileType, String key, String value) {
		PreferencesUtils.putString(mContext, switchFileName(fileType), key, value);
	}

	public static final String getString(int fileType, String key, String value) {
		return PreferencesUtils.getString(mContext, switchFileName(fileType), key, value);
	}

	public static void putInt(int fileType, String key, int value) {
		PreferencesUtils.putInt(mContext, switchFileName(fileType), key, value);
	}

	public static final int getInt(int fileType, String key, int value) {
		return PreferencesUtils.getInt(mContext, switchFileName(fileType), key, value);
	}

	public static void putLong(int fileType, String key, long value) {
		PreferencesUtils.putLong(mContext, switchFileName(fileType), key, value);
	}

	public static final long getLong(int fileType, String key, long value) {
		return PreferencesUtils.getLong(mContext, switchFileName(fileType), key, value);
	}

	public static void putFloat(int fileType, String key, float value) {
		PreferencesUtils.putFloat(mContext, switchFileName(fileType), key, value);
	}

	public static final float getFloat(int fileType, String key, float value) {
		return PreferencesUtils.getFloat(mContext, switchFileName(fileType), key, value);
	}

	public static void putBoolean(int fileType, String key, boolean value) {
		PreferencesUtils.putBoolean(mContext, switchFileName(fileType), key, value);
	}

	public static final boolean getBoolean(int fileType, String key, boolean value) {
		return PreferencesUtils.getBoolean(mContext, switchFileName(fileType), key, value);
	}

	public static void putObject(int fileType, String key, Object value) {
		PreferencesUtils.putObject(mContext, switchFileName(fileType), key, value);
	}

	public static final Object getObject(int fileType, String key) {
		return PreferencesUtils.getObject(mContext, switchFileName(fileType), key);
	}

	public static final Map<String, ?> getAll(int fileType) {
		return PreferencesUtils.getAll(mContext, switchFileName(fileType));
	}

	public static final void deleteAll(int fileType) {
		PreferencesUtils.deleteAll(mContext, switchFileName(fileType));
	}

	public static final void delete(int fileType, String key) {
		PreferencesUtils.delete(mContext, switchFileName(fileType), key);
	}

}
