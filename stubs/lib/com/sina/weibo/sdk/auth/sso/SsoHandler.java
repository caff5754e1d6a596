package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK (not served by any registry): single sign-on through the Weibo app, started as an Intent with the action
 * {@value #ACTION_SSO}; the token comes back to the activity from that app. Without the app the
 * listener gets a WeiboException.
 */
public class SsoHandler {
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.SSO";
    public static final int REQUEST_CODE_SSO = 32973;

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        if (!AuthInfo.isWeiboInstalled(mActivity)) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
            return;
        }
        mActivity.startActivityForResult(new Intent(ACTION_SSO).setPackage(AuthInfo.WEIBO_PACKAGE)
                .putExtra("appKey", mAuthInfo.getAppKey())
                .putExtra("redirectUri", mAuthInfo.getRedirectUrl())
                .putExtra("scope", mAuthInfo.getScope()), REQUEST_CODE_SSO);
    }
}
