package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK (not served by any registry): an access token and when it expires (milliseconds since the epoch).
 */
public class Oauth2AccessToken {
    private final String mToken;
    private final long mExpiresTime;

    public Oauth2AccessToken(String token, long expiresTime) {
        mToken = token == null ? "" : token;
        mExpiresTime = expiresTime;
    }

    /**
     * The token of an authorization result: "access_token", valid for "expires_in" seconds.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        String token = values == null ? null : values.getString("access_token");
        long expiresIn = 0;
        try {
            expiresIn = values == null ? 0 : Long.parseLong(values.getString("expires_in", "0"));
        } catch (NumberFormatException e) {
            // no expiry: not valid
        }
        return new Oauth2AccessToken(token, System.currentTimeMillis() + expiresIn * 1000);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
