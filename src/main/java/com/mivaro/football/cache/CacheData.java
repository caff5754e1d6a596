/*
 * Static access point over the COMMON preference file and the HTTP cookie store for login state,
 * account data, history accounts, discovery entries and per-key timestamps. Some getters re-read
 * preferences on every call and copy the result into a public field, while others load once into a
 * static field and keep it while it is non-null or non-empty. setAccountInfo, setAccountName,
 * setHistoryList and setResource change only the in-memory field and write nothing to preferences,
 * so the stored value comes back if the field is cleared, or for the history list on the next get.
 */
package com.mivaro.football.cache;

import android.text.TextUtils;

import com.android.volley.cookie.CookieJarManager;
import com.mivaro.football.logic.discovery.entity.request.DiscoveryPageResult;
import com.mivaro.football.logic.mine.entity.AccountInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class CacheData {
    public static AccountInfo accountInfo = null;
    public static String accountName;
    public static boolean isLogin = false;
    public static boolean isReceive = true;
    private static List<String> mHisAccountList = new ArrayList<>();
    public static String canceledActionId = "";
    private static List<DiscoveryPageResult.DiscoveryEntity> discoveryList = new ArrayList<>();
	private static String resource;

    private CacheData() {
    }

    /**
     * Parses the stored "account_info" JSON only while the field is null; if toBean returns null a
     * fresh AccountInfo is cached, so the result is never null. After that, preference changes are
     * not seen until the field is set back to null.
     */
    public static AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = JSONUtils.toBean(SharedPreferencesManager
                    .getString(SharedPreferencesManager.FileType.COMMON, "account_info", ""), AccountInfo.class);
        }
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    public static void setAccountInfo(AccountInfo accountInfo) {
        CacheData.accountInfo = accountInfo;
    }

    public static void setAccountName(String name) {
        CacheData.accountName = name;
    }

    public static String getAccountName() {
        if (TextUtils.isEmpty(accountName)) {
            accountName = SharedPreferencesManager
                    .getString(SharedPreferencesManager.FileType.COMMON, "account_name", "");
        }
        return accountName;
    }

    /**
     * Reads preferences on every call and mirrors the value into the public field, so that field
     * is only current right after a call; isReceive and getCanceledActionId work the same way.
     */
    public static boolean isLogin() {
        isLogin = SharedPreferencesManager
                .getBoolean(SharedPreferencesManager.FileType.COMMON, "is_login", false);
        return isLogin;
    }

    public static boolean isContinued() {
        return SharedPreferencesManager
                .getBoolean(SharedPreferencesManager.FileType.COMMON, "is_continued", false);
    }

    public static String getCanceledActionId() {
        canceledActionId = SharedPreferencesManager
                .getString(SharedPreferencesManager.FileType.COMMON, "sign_up_marked", "");
        return canceledActionId;
    }

    public static void setCanceledActionId(String canceledActionId) {
        SharedPreferencesManager
                .putString(SharedPreferencesManager.FileType.COMMON, "sign_up_marked", canceledActionId);
    }

    public static boolean isReceive() {
        isReceive = SharedPreferencesManager
                .getBoolean(SharedPreferencesManager.FileType.COMMON, "push_status", true);
        return isReceive;
    }

    /**
     * The stored text goes through CommUtil.decrypt before parsing; when the decrypted text is
     * empty, the in-memory list is returned instead, which is initially empty or whatever
     * setHistoryList last set.
     */
    public static List<String> getHisAccountList() {
        String decrypt = SharedPreferencesManager
                .getString(SharedPreferencesManager.FileType.COMMON, "history_account", "");
        decrypt = CommUtil.decrypt(decrypt);
        if (!TextUtils.isEmpty(decrypt)) {
            mHisAccountList = JSONUtils.stringToList(decrypt);
        }
        return mHisAccountList;
    }

    public static void setHistoryList(List<String> list) {
        mHisAccountList = list;
    }


    /**
     * Keeps the in-memory list when nothing is stored and otherwise replaces it with the parsed
     * JSON that saveDiscoveryList wrote.
     */
    public static List<DiscoveryPageResult.DiscoveryEntity> getDiscoveryList() {
        String discovery = SharedPreferencesManager
                .getString(SharedPreferencesManager.FileType.COMMON, "discovery_list", "");
        if (!TextUtils.isEmpty(discovery)) {
            discoveryList = JSONUtils.string2List(discovery);
        }
        return discoveryList;
    }


    public static void saveDiscoveryList(List<DiscoveryPageResult.DiscoveryEntity> discoveryEntities) {
        SharedPreferencesManager
                .putString(SharedPreferencesManager.FileType.COMMON, "discovery_list", JSONUtils.toJson(discoveryEntities));
    }

	public static String getResource() {		
		// An empty stored value leaves the field empty, so every later call reads preferences
		// again.
		if (resource == null || TextUtils.isEmpty(resource)) {
			resource = SharedPreferencesManager.getString(SharedPreferencesManager.FileType.COMMON,
					"resource", "");
		}
		return resource;
	}

	public static void setResource(String resource) {
		CacheData.resource = resource;
	}

	/**
	 * cache_key is used as-is as a key in the COMMON file, so it must not clash with fixed keys
	 * such as "account_info" or "is_login".
	 */
	public static String getVersionTime(String cache_key) {
		return SharedPreferencesManager.getString(SharedPreferencesManager.FileType.COMMON,
					cache_key, "");
	}

	public static void setVersionTime(String cache_key, String time) {
		SharedPreferencesManager.putString(SharedPreferencesManager.FileType.COMMON, cache_key, time);
	}

	/**
	 * Returns the value of the first cookie named TGC, or "" when no cookie matches.
	 */
	public static String getAuthId() {
		List<Cookie> cookies = CookieJarManager.getCookieJar().getCookieStore().getAllCookie();
		String authId = "";
		for (Cookie cookie : cookies) {
			if (TextUtils.equals("TGC", cookie.name())) {
				authId = cookie.value();
				break;
			}
		}
		return authId;
	}

	/**
	 * Same scan as getAuthId but for the cookie named custno.
	 */
	public static String getUserId() {
		List<Cookie> cookies = CookieJarManager.getCookieJar().getCookieStore().getAllCookie();
		String authId = "";
		for (Cookie cookie : cookies) {
			if (TextUtils.equals("custno", cookie.name())) {
				authId = cookie.value();
				break;
			}
		}
		return authId;
	}
}
