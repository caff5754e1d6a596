/*
 * Binds one named preferences file: each getter and setter forwards to PreferencesUtils with the
 * stored context and file name, so callers pass only keys and values.
 */
package com.mivaro.framework.utils;

import android.content.Context;

import com.mivaro.mobile.util.PreferencesUtils;

/**
 * 绑定一个SharedPreferences文件的读写工具
 */
public class PreferencesHelper {

    private final Context mContext;

    private final String mFileName;

    public PreferencesHelper(Context context, String fileName) {
        // The application context is kept when it exists, so an activity passed in is not
        // retained.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFileName = fileName;
    }

    public String getString(String key, String defValue) {
        // Nothing is cached in this object; every read and write goes through PreferencesUtils.
        return PreferencesUtils.getString(mContext, mFileName, key, defValue);
    }

    public void setString(String key, String value) {
        PreferencesUtils.putString(mContext, mFileName, key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PreferencesUtils.getBoolean(mContext, mFileName, key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        PreferencesUtils.putBoolean(mContext, mFileName, key, value);
    }

    public long getLong(String key, long defValue) {
        return PreferencesUtils.getLong(mContext, mFileName, key, defValue);
    }

    public void setLong(String key, long value) {
        PreferencesUtils.putLong(mContext, mFileName, key, value);
    }

    /**
     * 清空整个文件
     */
    public void clear() {
        // Passes only this helper's file name, so other files are not named in the call.
        PreferencesUtils.deleteAll(mContext, mFileName);
    }
}
