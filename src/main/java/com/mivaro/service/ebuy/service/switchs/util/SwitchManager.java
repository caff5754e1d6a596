/*
 * Lazy singleton over the private "ebuyswitch" preferences file that stores switch states and URLs
 * parsed from the server's switch list. putSwitchPreferences walks the JSON array, staging each
 * status under the switch name and each URL under name + "switchurl" in a shared editor, then
 * commits once; the two names in SwitchConstants.NO_CLEAR go to the SDK's general preference store
 * instead. getSwitchValue and getSwitchUrl read the results, and getEbuyVersionCode supplies the
 * version name that SwitchTask puts in its request URL.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.switchs.config.SwitchConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchManager {

    /**
     * Static fields: the first context given to getInstance picks the file, and every caller
     * shares one editor, so staged putString values are written by whichever commit comes next.
     */
    private static SwitchManager mSwitchManager = null;
    private static SharedPreferences mPreferences = null;
    private static SharedPreferences.Editor mPreferencesEdit = null;

    public static SwitchManager getInstance(Context context) {
        if (mSwitchManager == null) {
            mSwitchManager = new SwitchManager();
        }
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("ebuyswitch", Context.MODE_PRIVATE);
        }
        if (mPreferencesEdit == null) {
            mPreferencesEdit = mPreferences.edit();
        }
        return mSwitchManager;
    }

    public void putString(String key, String value) {
        mPreferencesEdit.putString(key, value);
    }

    public void saveSwitchPreference() {
        mPreferencesEdit.commit();
    }

    public void clearSwitchPreference() {
        if (null != mPreferencesEdit) {
            mPreferencesEdit.clear();
            mPreferencesEdit.commit();
        }
    }

    public String getSwitchValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * Returns the package versionName string, not a numeric code, or "-1" when the package name is
     * empty or the package info cannot be found.
     */
    public String getEbuyVersionCode(Context context) {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return "-1";
        }
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (pInfo == null) {
            return "-1";
        }
        return pInfo.versionName;
    }

    public int getSwitchValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean getSwitchValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public String getSwitchUrl(String key) {
        // Reads the URL stored by putSwitchPreferences, e.g. switch "cart" is looked up as
        // "cartswitchurl"; "" if absent.
        return mPreferences.getString(key + "switchurl", "");
    }

    /**
     * Stores a boolean, not a string, and commits immediately, flushing anything else staged.
     */
    public void saveString(String key, boolean value) {
        mPreferencesEdit.putBoolean(key, value);
        mPreferencesEdit.commit();
    }

    public void putSwitchPreferences(JSONArray switchList) {
        if (null != switchList) {
            int newswitchListSize = switchList.length();
            for (int i = 0; i < newswitchListSize; i++) {
                JSONObject newswitchObj = switchList.optJSONObject(i);
                String newswitchName = newswitchObj.optString("switchname");
                String switchstatus = newswitchObj.optString("switchstatus");
                String switchurl = newswitchObj.optString("switchurl");
                String sp_url = newswitchName + "switchurl";
                SuningLog.i(this, " switchName == " + newswitchName);
                SuningLog.i(this, " switchstatus  == " + switchstatus);
                SuningLog.i(this, " switchurl  == " + switchurl);
                // These two switches live in the SDK store rather than this file, so
                // clearSwitchPreference does not erase them.
                if (SwitchConstants.NO_CLEAR[0].equals(newswitchName) || SwitchConstants.NO_CLEAR[1].equals(newswitchName)) {
                    // An empty status or URL is skipped, leaving any earlier stored value in
                    // place.
                    if (!TextUtils.isEmpty(switchstatus)) {
                        SuningSP.getInstance().putPreferencesVal(newswitchName, switchstatus);
                    }
                    if (!TextUtils.isEmpty(switchurl)) {
                        SuningSP.getInstance().putPreferencesVal(sp_url, switchurl);
                    }
                } else {
                    if (!TextUtils.isEmpty(switchstatus)) {
                        putString(newswitchName, switchstatus);
                    }
                    if (!TextUtils.isEmpty(switchurl)) {
                        putString(sp_url, switchurl);
                    }
                }
            }
            // One commit after the loop persists all staged entries together.
            saveSwitchPreference();
        }
    }
}
