package com.mivaro.football;

import android.app.Application;

import com.mivaro.framework.utils.AppPackageInfo;
import com.mivaro.framework.utils.PreferencesHelper;

/**
 * 应用入口
 */
public class App extends Application {

    /**
     * 应用级SharedPreferences文件名
     */
    private static final String PREFERENCES_FILE = "football_app";

    private static App sInstance;

    private PreferencesHelper mPreferencesHelper;

    private AppPackageInfo mAppPackageInfo;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mPreferencesHelper = new PreferencesHelper(this, PREFERENCES_FILE);
        mAppPackageInfo = new AppPackageInfo(this);
    }

    public PreferencesHelper getPreferencesHelper() {
        return mPreferencesHelper;
    }

    public AppPackageInfo getAppPackageInfo() {
        return mAppPackageInfo;
    }
}
