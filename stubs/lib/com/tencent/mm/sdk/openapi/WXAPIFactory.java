/*
 * Builds a handle that stores the app id, finds WeChat through the package manager and sends each
 * message as a new-task Intent carrying its fields as extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Stand-in for the WeChat open SDK (not served by any registry). Its IWXAPI looks for the WeChat
 * app (package {@value #WECHAT_PACKAGE}) and hands a message to it as an Intent with the action
 * {@value #ACTION_SEND} and the message's fields as extras.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND_MESSAGE";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (!isWXAppInstalled() || req == null || req.message == null) {
                return false;
            }
            Intent intent = new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("appId", mAppId)
                    .putExtra("transaction", req.transaction)
                    .putExtra("scene", req.scene)
                    .putExtra("title", req.message.title)
                    .putExtra("description", req.message.description)
                    .putExtra("thumbData", req.message.thumbData);
            if (req.message.mediaObject instanceof WXWebpageObject) {
                intent.putExtra("webpageUrl", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            } else if (req.message.mediaObject instanceof WXTextObject) {
                intent.putExtra("text", ((WXTextObject) req.message.mediaObject).text);
            }
            mContext.startActivity(intent);
            return true;
        }
    }
}
