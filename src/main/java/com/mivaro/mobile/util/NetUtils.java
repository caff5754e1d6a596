/*
 * Reports whether any network is connected and the active network's type name, both through a
 * networking helper class.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.net.NetworkInfo;

import com.zalnera.net.NetworkHelper;

/**
 * 网络状态，取自 com.zalnera.net.NetworkHelper
 */
public class NetUtils {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetWorkAvailable(Context context) {
        return NetworkHelper.isNetworkConnected(context);
    }

    /**
     * 当前网络类型名(如 WIFI、MOBILE)，无网络时为""
     */
    public static String getCurrentNetType(Context context) {
        NetworkInfo info = NetworkHelper.getActiveNetworkInfo(context);
        // With no active network this returns an empty string instead of null.
        return info == null ? "" : info.getTypeName();
    }
}
