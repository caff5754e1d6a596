/*
 * Reads the app's version once, at construction, and reads the screen metrics on each call,
 * through the application context when there is one.
 */
package com.mivaro.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 应用包信息(版本)和屏幕信息
 */
public class AppPackageInfo {

    private final Context mContext;

    private int mVersionCode;

    private String mVersionName = "";

    public AppPackageInfo(Context context) {
        // The application context is preferred so that this object does not hold on to an
        // activity; the given context is the fallback when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mVersionCode = info.versionCode;
            mVersionName = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version code is 0 and the name stays the empty
            // string.
            mVersionCode = 0;
        }
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * Read on each call, not cached at construction.
     */
    private DisplayMetrics getDisplayMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕密度(dp到px的倍数)
     */
    public float getDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * 屏幕宽度(px)
     */
    public int getWidth() {
        return getDisplayMetrics().widthPixels;
    }
}
