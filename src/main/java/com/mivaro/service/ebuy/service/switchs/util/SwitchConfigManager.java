/*
 * Lazy singleton over the private "ebuyswitchconfig" preferences file, holding one shared editor
 * for writes. putString only stages a value; nothing is persisted until saveSwitchConfigPreference
 * commits, while saveBoolean and clearSwitchConfigPreference commit at once and so also flush
 * anything staged earlier. Reads go straight to the preferences and return the given default, or
 * "" for the one-argument form, when the key is absent.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitchConfigManager {

    /**
     * All three fields are static, so the first context passed to getInstance fixes the file and
     * later contexts are ignored.
     */
    private static SwitchConfigManager mSwitchManager = null;
    private static SharedPreferences mPreferences = null;
    private static SharedPreferences.Editor mPreferencesEdit = null;

    public static SwitchConfigManager getInstance(Context context) {
        if (mSwitchManager == null) {
            mSwitchManager = new SwitchConfigManager();
        }
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("ebuyswitchconfig", Context.MODE_PRIVATE);
        }
        if (mPreferencesEdit == null) {
            mPreferencesEdit = mPreferences.edit();
        }
        return mSwitchManager;
    }

    public void putString(String key, String value) {
        mPreferencesEdit.putString(key, value);
    }

    public void saveSwitchConfigPreference() {
        mPreferencesEdit.commit();
    }

    public void clearSwitchConfigPreference() {
        if (null != mPreferencesEdit) {
            mPreferencesEdit.clear();
            mPreferencesEdit.commit();
        }
    }

    public String getSwitchValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getSwitchValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean getSwitchValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public String getSwitchValue(String key) {
        return mPreferences.getString(key, "");
    }

    public void saveBoolean(String key, boolean value) {
        mPreferencesEdit.putBoolean(key, value);
        mPreferencesEdit.commit();
    }
}
