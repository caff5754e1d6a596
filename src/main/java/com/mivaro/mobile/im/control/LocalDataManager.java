/*
 * Reads and writes settings through PreferencesUtils in two kinds of preference files. A shared
 * push_common file holds the resource identifier and the server timestamp. A per-user file, named
 * push_user_ followed by the current client user id, holds everything else. The user file name is
 * rebuilt on every call from CacheData, so the same method reads a different file after the client
 * user id changes. Values are stored as strings, JSON text, ints, longs, booleans or objects, and
 * some reads fall back to an empty string or 0.
 */
package com.mivaro.mobile.im.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.entity.ClientParams;
import com.mivaro.mobile.im.entity.DescriptionInfo;
import com.mivaro.mobile.util.JSONUtils;
import com.mivaro.mobile.util.NetUtils;
import com.mivaro.mobile.util.PreferencesUtils;

import java.util.HashSet;

/**
 * Local data manager, reads and writes settings in shared preferences. <br>
 */
@SuppressWarnings("deprecation")
public class LocalDataManager {
	
	private static final String TAG = "LocalDataManager";
	
	/**
	 * Preference file names and keys; FILE_USER is a prefix that is completed with the user id.
	 */
	class SharedConstant {

		/** 通用 文件名 */
		final static String FILE_COMMON = "push_common";
		
		/** 时间戳 KEY */
		final static String KEY_TIMESTAMP = "timestamp";
		/** JID RESOURCE */
		final static String KEY_RESOURCE = "resource";

		/** 用户文件名前缀 */
		final static String FILE_USER = "push_user_";

		/** 用户客户端属性 KEY */
		final static String KEY_CLIENT = "client";

		/** 用户属性 KEY */
		final static String KEY_SETTINGS = "settings";

		/** 用户属性 KEY */
		final static String KEY_NOTI_MEMBERS = "NOTI_MEMBERS";

		/** 用户属性 KEY */
		final static String KEY_NOTI_COUNT = "NOTI_MSG_COUNT";

		/** 用户属性 KEY 是否有新消息*/
		final static String HAVE_NEW_MESSAGE = "have_new_message";

		/** 用户属性 KEY 描述信息*/
		final static String KEY_DESCRIPTION = "description";

		/** 离线拉取GAP计数  */
		final static String FILE_OFFLINE_GAP = "suning_im_offline_gap";

	}
	
	/**
	 * The single instance, holding the Context given on the first getInstance call.
	 */
	private static LocalDataManager instance;
	private Context mContext;

	private LocalDataManager() {
	}

	private LocalDataManager(Context context) {
		mContext = context;
	}

	/**
	 * Not synchronized; the context passed on the first call is kept and later contexts are
	 * ignored.
	 */
	public static LocalDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDataManager(context);
		}
		return instance;
	}
	
	/**
	 * Resets all three notification values in the current user's file: count 0, an empty member
	 * set, and the new-message flag false.
	 */
	public void clearNotify() {
		saveNotifyCount(0);
		saveNotifyMembers(new HashSet<String>());
		saveHasNewMsg(false);
	}

	/**
	 * Opens the preferences file named by key, using the held context.
	 */
	public SharedPreferences getSharedPreferences(String key) {
		return PreferencesUtils.getSharedPreferences(mContext, key);
	}

	public ClientParams getClientParams() {
		// For user id "1001" the file is "push_user_1001", and the value is the JSON under key
		// "client", which JSONUtils.toBean turns into ClientParams.
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		return JSONUtils.toBean(PreferencesUtils.getString(mContext, key, SharedConstant.KEY_CLIENT), ClientParams.class);
	}

	public void saveClientParams(ClientParams cp) {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		// Stored as JSON so that getClientParams can rebuild the object.
		PreferencesUtils.putString(mContext, key, SharedConstant.KEY_CLIENT, JSONUtils.toJson(cp));
	}

	/**
	 * 获取本地用户存储资源标识
	 * 
	 * @return String
	 */
	public String getResource() {
		// Read from the common file, so the resource is shared by every user on this device.
		return PreferencesUtils.getString(mContext, SharedConstant.FILE_COMMON, SharedConstant.KEY_RESOURCE);
	}
	
	public void setResource(String resource) {
		PreferencesUtils.putString(mContext, SharedConstant.FILE_COMMON, SharedConstant.KEY_RESOURCE, resource);
	}

	public void saveSettings(String setting) {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		PreferencesUtils.putString(mContext, key, SharedConstant.KEY_SETTINGS, setting);
	}

	public String getSettings() {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		// Returns an empty string when no settings are stored.
		return PreferencesUtils.getString(mContext, key, SharedConstant.KEY_SETTINGS, "");
	}
	
	public void saveNotifyMembers(Object obj) {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		// The member collection is stored as an object; clearNotify writes an empty HashSet here.
		PreferencesUtils.putObject(mContext, key, SharedConstant.KEY_NOTI_MEMBERS, obj);
	}
	
	public Object getNotifyMembers() {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		return PreferencesUtils.getObject(mContext, key, SharedConstant.KEY_NOTI_MEMBERS);
	}
	
	public void saveNotifyCount(int count) {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		PreferencesUtils.putInt(mContext, key, SharedConstant.KEY_NOTI_COUNT, count);
	}
	
	public int getNotifyCount() {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		return PreferencesUtils.getInt(mContext, key, SharedConstant.KEY_NOTI_COUNT);
	}

	public void saveHasNewMsg(boolean isHaveNewMsg) {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		PreferencesUtils.putBoolean(mContext, key, SharedConstant.HAVE_NEW_MESSAGE, isHaveNewMsg);
	}
	
	public boolean isHaveNewMsg() {
		String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
		return PreferencesUtils.getBoolean(mContext, key, SharedConstant.HAVE_NEW_MESSAGE);
	}


	public long getServiceTime() {
		// Read from the common file; returns 0 when no timestamp has been saved.
		return PreferencesUtils.getLong(mContext, SharedConstant.FILE_COMMON, SharedConstant.KEY_TIMESTAMP, 0);
	}

	public void saveServiceTime(long timestamp) {
		PreferencesUtils.putLong(mContext, SharedConstant.FILE_COMMON, SharedConstant.KEY_TIMESTAMP, timestamp);
	}

	public void saveDescription(String reason) {
		// Read, change and write back: the stored JSON keeps its other fields, while timestamp
		// becomes the current epoch milliseconds as text and reason is replaced. A missing entry,
		// or one that toBean returns as null, starts from a new DescriptionInfo. Any exception is
		// printed, and nothing is written if it occurs before the final put.
		try {
			String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
			String descriptionStr = PreferencesUtils.getString(mContext, key, SharedConstant.KEY_DESCRIPTION, "");
			DescriptionInfo descriptionInfo = JSONUtils.toBean(descriptionStr, DescriptionInfo.class);
			if(descriptionInfo == null) {
				descriptionInfo = new DescriptionInfo();
			}
			descriptionInfo.setTimestamp(""+System.currentTimeMillis());
			descriptionInfo.setReason(reason);
			PreferencesUtils.putString(mContext, key, SharedConstant.KEY_DESCRIPTION, JSONUtils.toJson(descriptionInfo));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public DescriptionInfo obtainDescriptionInfo() {
		// A read or parse failure falls back to a new DescriptionInfo, so this method never
		// returns null.
		DescriptionInfo descriptionInfo = null;
		try {
			String key = SharedConstant.FILE_USER + CacheData.getClientUserId();
			String descriptionStr = PreferencesUtils.getString(mContext, key, SharedConstant.KEY_DESCRIPTION, "");
			descriptionInfo = JSONUtils.toBean(descriptionStr, DescriptionInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(descriptionInfo == null) {
			descriptionInfo = new DescriptionInfo();
		}
		// The network type is filled in from NetUtils on every call and is not saved back.
		descriptionInfo.setNetwork(NetUtils.getCurrentNetType(mContext));
		// A null timestamp becomes an empty string, so callers always get non-null text.
		if(TextUtils.isEmpty(descriptionInfo.getTimestamp())) {
			descriptionInfo.setTimestamp("");
		}
		return descriptionInfo;
	}


}
