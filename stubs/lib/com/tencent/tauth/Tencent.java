package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK (not served by any registry): hands a share to the QQ app (package
 * {@value #QQ_PACKAGE}) as an Intent with the action {@value #ACTION_SHARE_QQ} or
 * {@value #ACTION_SHARE_QZONE} and the share's fields as extras. Without QQ the listener gets an
 * error.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE_QQ = "com.tencent.tauth.SHARE_TO_QQ";
    public static final String ACTION_SHARE_QZONE = "com.tencent.tauth.SHARE_TO_QZONE";
    public static final int ERROR_NOT_INSTALLED = -1;

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_QQ, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_QZONE, params, listener);
    }

    private static void share(Activity activity, String action, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
            }
            return;
        }
        activity.startActivity(new Intent(action).setPackage(QQ_PACKAGE).putExtras(params));
        if (listener != null) {
            listener.onComplete(params);
        }
    }
}
