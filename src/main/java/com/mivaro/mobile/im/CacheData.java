/*
 * Keeps the signed-in client's user id and token in static fields mirrored to the preferences file
 * named by SHARED_FILE_NAME, next to state held only in memory: the current session id,
 * servertime, needVerify, recommondFriendsMap and sUploadProgressMap. The getters fill an empty
 * field lazily from preferences. The setters update the field and also write it to preferences
 * when an application object exists. clear resets the id, the token and recommondFriendsMap and
 * blanks both stored values, while clearMap empties only sUploadProgressMap.
 */
package com.mivaro.mobile.im;

import android.text.TextUtils;

import com.mivaro.framework.utils.PreferencesHelper;
import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.im.entity.UploadProgressInfo;

import java.util.HashMap;

public class CacheData {
	private static final String KEY_CLIENT_TOKEN = "KEY_CLIENT_TOKEN";
	private static final String KEY_CLIENT_USERID = "KEY_CLIENT_USERID";
	public static final String SHARED_FILE_NAME = "FOOTBALL";
	private static String clientUserId = "";
	private static String clientToken = "";
	private static String currentSessionId = "";
	public static long servertime = 0;
	public static boolean needVerify = false;
	public static HashMap<String, String> recommondFriendsMap = new HashMap<String, String>();
	public static HashMap<String, UploadProgressInfo> sUploadProgressMap = new HashMap<String, UploadProgressInfo>();

	/**
	 * Leaves currentSessionId, servertime and needVerify as they are.
	 */
	public static void clear() {
		clientUserId = "";
		clientToken = "";
		recommondFriendsMap.clear();
		PreferencesHelper mHelper = new PreferencesHelper(
				Configurations.getApplication(), SHARED_FILE_NAME);
		mHelper.setString(KEY_CLIENT_TOKEN, "");
		mHelper.setString(KEY_CLIENT_USERID, "");
	}

	/**
	 * Preferences are read only while the cached id is null or empty, so a stored empty value
	 * costs a preferences read on every call. With no application yet, the cached value comes back
	 * unchanged.
	 */
	public static String getClientUserId() {
		if (TextUtils.isEmpty(clientUserId)
				&& Configurations.getApplication() != null) {
			clientUserId = new PreferencesHelper(
					Configurations.getApplication(), SHARED_FILE_NAME)
					.getString(KEY_CLIENT_USERID, "");
		}

		return clientUserId;
	}

	public static String getClientToken() {
		if (TextUtils.isEmpty(clientToken)
				&& Configurations.getApplication() != null) {
			clientToken = new PreferencesHelper(Configurations.getApplication(), SHARED_FILE_NAME)
					.getString(KEY_CLIENT_TOKEN, "");
		}
		return clientToken;
	}

	public static void setClientUserId(String clientUserId) {
		CacheData.clientUserId = clientUserId;
		if (Configurations.getApplication() != null) {
			new PreferencesHelper(Configurations.getApplication(), SHARED_FILE_NAME)
					.setString(KEY_CLIENT_USERID, clientUserId);
		}
	}

	public static void setClientToken(String clientToken) {
		CacheData.clientToken = clientToken;
		if (Configurations.getApplication() != null) {
			new PreferencesHelper(Configurations.getApplication(), SHARED_FILE_NAME)
					.setString(KEY_CLIENT_TOKEN, clientToken);
		}
	}
	
	public static void clearMap(){
		sUploadProgressMap.clear();
	}
	
	/*
	 * 获取当前的session Id
	 */
	public static String getCurrentSessionId() {
		return currentSessionId;
	}
	
	/*
	 * 设置当前session Id
	 */
	public static void setCurrentSessionId(String sessionId) {
		currentSessionId = sessionId;
	}
}
