/*
 * Static wrappers that pass the context unchanged to NetworkHelper: isNetAvailable forwards to
 * isNetworkConnected, and isWifi forwards to isWifi.
 */
package com.mivaro.football.utils;

import android.content.Context;

import com.zalnera.net.NetworkHelper;

/**
 * 网络状态，取自 com.zalnera.net.NetworkHelper
 */
public class NetworkUtils {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetAvailable(Context context) {
        return NetworkHelper.isNetworkConnected(context);
    }

    /**
     * 当前连接是否为WIFI
     */
    public static boolean isWifi(Context context) {
        return NetworkHelper.isWifi(context);
    }
}
