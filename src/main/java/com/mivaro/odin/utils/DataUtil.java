/*
 * Keeps the device's odin in the private preferences file "odin" under the key "odin", so a value
 * saved from a bind response is what later reads return until clearOdin removes it.
 */
package com.mivaro.odin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的设备odin
 */
public class DataUtil {
    private static final String PREFS = "odin";
    private static final String KEY_ODIN = "odin";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 本地odin，没有时为空串
     */
    public static String getLocalOdin(Context context) {
        // An odin that was never saved, or was cleared, reads back as an empty string rather than
        // null.
        return prefs(context).getString(KEY_ODIN, "");
    }

    /**
     * 保存绑定接口返回的odin，返回内容为{"odin":"..."}
     */
    public static void saveNewOdin(Context context, String data) throws JSONException {
        // Throws JSONException when data isn't a JSON object or has no "odin" value, and then
        // nothing is stored.
        String odin = new JSONObject(data).getString(KEY_ODIN);
        prefs(context).edit().putString(KEY_ODIN, odin).commit();
    }

    public static void clearOdin(Context context) {
        prefs(context).edit().remove(KEY_ODIN).commit();
    }
}
