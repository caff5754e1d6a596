/*
 * Stores the Weibo access token string and its expiry time under two keys of a private preferences
 * file. When read, it builds a new Oauth2AccessToken from those two values.
 */
package com.mivaro.service.ebuy.utils.shareUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博的AccessToken保存在SharedPreferences中
 */
public class SinaWeboAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "sina_weibo_access_token";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES_TIME = "expiresTime";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // With a null context or token nothing is written, and any token saved earlier stays.
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .commit();
    }

    /**
     * Never null: with nothing saved the token is empty and not valid.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // Unlike writeAccessToken, this method does not check for a null context.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new Oauth2AccessToken(pref.getString(KEY_TOKEN, ""), pref.getLong(KEY_EXPIRES_TIME, 0));
    }
}
