package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK (not served by any registry). Its IWeiboShareAPI hands a post to the Weibo app (package {@value AuthInfo#WEIBO_PACKAGE})
 * as an Intent with the action {@value #ACTION_SHARE} and the post's fields as extras; the
 * outcome then comes back to the activity from that app. Without the app the listener gets a
 * WeiboException.
 */
public class WeiboShareSDK {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        final Context app = context.getApplicationContext();
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return AuthInfo.isWeiboInstalled(app);
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                if (!AuthInfo.isWeiboInstalled(activity)) {
                    if (listener != null) {
                        listener.onWeiboException(new WeiboException("Weibo is not installed"));
                    }
                    return false;
                }
                Intent intent = new Intent(ACTION_SHARE).setPackage(AuthInfo.WEIBO_PACKAGE)
                        .putExtra("appKey", appKey)
                        .putExtra("token", token)
                        .putExtra("transaction", request.transaction);
                if (request.multiMessage != null && request.multiMessage.textObject != null) {
                    intent.putExtra("text", request.multiMessage.textObject.text);
                }
                if (request.multiMessage != null && request.multiMessage.imageObject != null) {
                    intent.putExtra("image", request.multiMessage.imageObject.imageData);
                }
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
