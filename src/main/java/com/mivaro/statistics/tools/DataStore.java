/*
 * Singleton wrapper over one private SharedPreferences file holding string records and boolean
 * flags. Every write commits synchronously. append builds "#@#"-joined lists by reading the
 * current value and writing back the longer string.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 统计数据的本地存储，基于SharedPreferences；未保存的键读出为空串
 */
public final class DataStore {
    /**
     * append拼接多条记录时使用的分隔符
     */
    private static final String SEPARATOR = "#@#";

    private static DataStore instance;

    private final Context context;
    private final SharedPreferences preferences;

    private DataStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("cloudytrace_statistics", Context.MODE_PRIVATE);
    }

    /**
     * 每个应用上下文一份
     */
    public static synchronized DataStore getInstance(Context context) {
        // The instance is rebuilt whenever a different application context is passed. Only the
        // application context is kept, so no Activity is held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataStore(context.getApplicationContext());
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key) {
        return get(key);
    }

    public String getOrDefault(String key, String def) {
        return preferences.getString(key, def);
    }

    /**
     * 同步写入，进程随后退出（如闪退）时数据也不会丢失
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void save(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void delete(String key) {
        remove(key);
    }

    /**
     * 在已保存的记录后追加一条，空值不追加
     */
    public synchronized void append(String key, String value) {
        // append is synchronized, so concurrent appends to one key don't lose entries; a plain put
        // on the same key is not covered by this lock.
        if (!TextUtils.isEmpty(value)) {
            put(key, appendCache(key, get(key), value));
        }
    }

    /**
     * 拼接缓存内容，返回拼接后的结果
     */
    public static String appendCache(String key, String current, String add) {
        StatisticsLog.debug("appendCache " + key);
        // With nothing stored, the new value is returned alone; otherwise "a" plus "b" gives
        // "a#@#b".
        if (TextUtils.isEmpty(current)) {
            return add;
        }
        return current + SEPARATOR + add;
    }

    /**
     * 标记位，未清除前为true
     */
    public boolean getFlag(String key) {
        // A key never written reads as true. clearFlag persists false, and nothing here sets it
        // back.
        return preferences.getBoolean(key, true);
    }

    public void clearFlag(String key) {
        preferences.edit().putBoolean(key, false).commit();
    }
}
