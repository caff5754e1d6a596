/*
 * Stores the key, redirect URL and scope as given, and finds the Weibo app through the package
 * manager.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the app's key, redirect URL and scope at Weibo.
 */
public class AuthInfo {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getScope() {
        return mScope;
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
