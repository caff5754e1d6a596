/*
 * Thin static wrappers over SharedPreferences, where each call names the preferences file and the
 * key, and the file is opened in private mode. Getters without a default fall back to null, 0 or
 * false. Writes go through apply, so the change is visible to readers at once while the disk write
 * happens in the background. putObject and getObject form a pair: the object is turned into bytes
 * by Java serialization and stored as a single-line Base64 string under the key, then read back
 * the same way.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * SharedPreferences工具类：每个方法指定文件名和键
 */
public class PreferencesUtils {

    private static final String TAG = "PreferencesUtils";

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        // apply returns before the disk write completes, and later reads see the new value
        // immediately.
        getSharedPreferences(context, fileName).edit().putString(key, value).apply();
    }

    /**
     * 没有该键时返回null
     */
    public static String getString(Context context, String fileName, String key) {
        return getString(context, fileName, key, null);
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return getSharedPreferences(context, fileName).getString(key, defaultValue);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        getSharedPreferences(context, fileName).edit().putInt(key, value).apply();
    }

    /**
     * 没有该键时返回0
     */
    public static int getInt(Context context, String fileName, String key) {
        return getInt(context, fileName, key, 0);
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return getSharedPreferences(context, fileName).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        getSharedPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        return getSharedPreferences(context, fileName).getLong(key, defaultValue);
    }

    public static void putFloat(Context context, String fileName, String key, float value) {
        getSharedPreferences(context, fileName).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String fileName, String key, float defaultValue) {
        return getSharedPreferences(context, fileName).getFloat(key, defaultValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        getSharedPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有该键时返回false
     */
    public static boolean getBoolean(Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, false);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return getSharedPreferences(context, fileName).getBoolean(key, defaultValue);
    }

    /**
     * 保存可序列化对象(Java序列化后Base64存为字符串)，value为null时删除该键
     */
    public static void putObject(Context context, String fileName, String key, Object value) {
        if (value == null) {
            delete(context, fileName, key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The object and everything it references must be serializable. Otherwise the
            // exception is logged and the key keeps its previous value.
            oos.writeObject(value);
            oos.close();
            // NO_WRAP keeps the Base64 text on one line, and getObject decodes with the matching
            // flag.
            putString(context, fileName, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.je(TAG, e);
        }
    }

    /**
     * 读取putObject保存的对象，没有或读取失败时返回null
     */
    public static Object getObject(Context context, String fileName, String key) {
        String value = getString(context, fileName, key);
        // An empty stored string is treated the same as a missing key.
        if (StringUtil.isEmpty(value)) {
            return null;
        }
        try {
            // Bad Base64 text, unknown classes and class versions that no longer match all end in
            // the catch and give null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                // The stream is closed in finally whether or not readObject succeeds.
                ois.close();
            }
        } catch (Exception e) {
            LogUtil.je(TAG, e);
            return null;
        }
    }

    public static Map<String, ?> getAll(Context context, String fileName) {
        // The map holds every entry in the file, including objects stored as their Base64 strings.
        return getSharedPreferences(context, fileName).getAll();
    }

    public static void deleteAll(Context context, String fileName) {
        // Removes every key in the named file, not just the ones this class wrote.
        getSharedPreferences(context, fileName).edit().clear().apply();
    }

    public static void delete(Context context, String fileName, String key) {
        getSharedPreferences(context, fileName).edit().remove(key).apply();
    }
}
