/*
 * Static pass-throughs to AppInfo: each method returns whatever AppInfo gives for the context and
 * adds no caching or checks of its own.
 */
package com.mivaro.mobile.util;

import android.content.Context;

import com.mivaro.statistics.info.AppInfo;

/**
 * 应用信息，取自 com.mivaro.statistics.info.AppInfo
 */
public class AppUtil {

    /**
     * 应用名称，取不到时为""
     */
    public static String getApplicationName(Context context) {
        return AppInfo.getAppName(context);
    }

    /**
     * 应用版本名，取不到时为""
     */
    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }
}
