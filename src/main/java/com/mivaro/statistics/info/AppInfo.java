/*
 * Reads the host app's display label, channel meta-data value, version name and version code
 * through the package manager for the running package. Each getter catches any exception and
 * returns an empty string instead, so callers never see a failure. getPackageInfo is the shared
 * lookup, called with flags 0.
 */
package com.mivaro.statistics.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public final class AppInfo {
    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        String result = "";
        try {
            result = getPackageInfo(context).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        Object result = "";
        try {
            // Reads one fixed key from the application meta-data bundle. A missing key gives null,
            // which the return turns into an empty string; a missing bundle throws and is caught
            // the same way.
            result =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("Suning_MobAd_CHANNEL");
        } catch (Exception e) {
        }
        return result == null ? "" : result.toString();
    }

    /**
     * 获取应用版本号
     */
    public static String getVersionName(Context context) {
        String result = "";
        try {
            result = getPackageInfo(context).versionName;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取应用版本号
     */
    public static String getVersionCode(Context context) {
        String result = "";
        try {
            result = String.valueOf(getPackageInfo(context).versionCode);
        } catch (Exception e) {

        }
        return result;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
