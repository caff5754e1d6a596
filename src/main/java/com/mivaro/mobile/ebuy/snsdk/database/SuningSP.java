/*
 * Singleton over one private preferences file. The typed get and put overloads pick the
 * SharedPreferences method from the type of the default or the value. Writes use apply, so they
 * return before reaching disk, while later reads in this process already see the new value.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * snsdk服务的SharedPreferences。应用启动时(SNApplication.onCreate，在创建各服务之前)
 * 调用init传入Context，之后用getInstance()读写。
 */
public class SuningSP {

    private static final String FILE_NAME = "suning_sdk_sp";

    private static SuningSP sInstance;

    private final SharedPreferences mPreferences;

    private SuningSP(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Calls after the first are ignored, so the first context wins.
        if (sInstance == null) {
            // The application context is stored when it exists, so the singleton does not keep an
            // activity alive.
            sInstance = new SuningSP(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static synchronized SuningSP getInstance() {
        if (sInstance == null) {
            // Calling getInstance before init fails here with a clear message instead of a null
            // pointer later.
            throw new IllegalStateException("SuningSP.init(Context) has not been called");
        }
        return sInstance;
    }

    public String getPreferencesVal(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getPreferencesVal(String key, int defValue) {
        // SharedPreferences throws ClassCastException if the key holds another type, for example a
        // string read as an int.
        return mPreferences.getInt(key, defValue);
    }

    public boolean getPreferencesVal(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putPreferencesVal(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putPreferencesVal(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putPreferencesVal(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
