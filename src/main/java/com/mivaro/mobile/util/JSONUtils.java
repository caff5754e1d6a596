/*
 * Reads typed values out of JSON text or org.json objects without throwing, and converts between
 * Java objects and JSON through Gson. Each getter that takes a String body parses it into a
 * JSONObject and hands off to the JSONObject overload of the same name, which reads one key. In
 * both layers a JSONException is logged through LogUtil.e and the caller's default comes back
 * instead. The primitive overloads box their default, call the boxed version and unbox the result.
 * The Gson helpers build a new Gson on each call, so they share no state, and the date variants
 * add Date adapters and a long date style.
 */
package com.mivaro.mobile.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 *
 */
public class JSONUtils {
    /**
     * Log tag passed to every LogUtil.e call in this class.
     */
    private static final String TAG = "JSONUtils";


    /**
     * 获取JSONObject
     */
    public static JSONObject getJSONObject(String jsonbody) {
        // Stays null when the text is not a valid JSON object, so callers must check the result
        // rather than expect an exception.
        JSONObject object = null;
        try {
            object = new JSONObject(jsonbody);
        } catch (JSONException e) {
            LogUtil.e(TAG, "" + e.getMessage());
        }
        return object;
    }


    /**
     * 获取JSONArray
     */
    public static JSONArray getJSONArray(String jsonbody) {
        // Same contract as getJSONObject above, but the text must be a JSON array.
        JSONArray object = null;
        try {
            object = new JSONArray(jsonbody);
        } catch (JSONException e) {
            LogUtil.e(TAG, "" + e.getMessage());
        }
        return object;
    }


    public static Long getLong(JSONObject object, String key, Long defaultvalue) {
        // A null object or empty key skips the lookup without logging, so the default comes back
        // silently. A missing key or a value that cannot be read as a number is logged and also
        // yields the default. Example: for {"id":42}, key "id" gives 42 and key "x" gives
        // defaultvalue.
        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                defaultvalue = object.getLong(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static Long getLong(String jsonbody, String key, Long defaultvalue) {

        // An empty body, as judged by StringUtil.isEmpty, returns the default unlogged. Text that
        // is not a JSON object is logged and returns the default, so callers cannot tell a parse
        // failure from a missing key.
        if (!StringUtil.isEmpty(jsonbody)) {
            try {
                JSONObject object = new JSONObject(jsonbody);
                // Key lookup and its own error handling are delegated, so only a failure to parse
                // the body is caught here.
                defaultvalue = getLong(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static long getLong(JSONObject object, String key,
                               long defaultvalue) {
        // Boxing the default keeps the boxed overload's result non-null, so unboxing it on return
        // cannot fail.
        return getLong(object, key, Long.valueOf(defaultvalue));
    }

    public static long getLong(String jsonbody, String key, long defaultvalue) {
        return getLong(jsonbody, key, Long.valueOf(defaultvalue));
    }

    public static Integer getInt(JSONObject object, String key,
                                 Integer defaultvalue) {
        // Same rules as getLong: a null object or empty key returns the default silently, and a
        // missing or non-integer value is logged and returns it.
        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                defaultvalue = object.getInt(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static Integer getInt(String jsonbody, String key,
                                 Integer defaultvalue) {

        if (!StringUtil.isEmpty(jsonbody)) {
            // Parsing and lookup are split as in getLong, so a bad body and a bad key both end in
            // the default.
            try {
                JSONObject object = new JSONObject(jsonbody);
                defaultvalue = getInt(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static int getInt(JSONObject object, String key, int defaultvalue) {
        return getInt(object, key, Integer.valueOf(defaultvalue));
    }

    public static int getInt(String jsonbody, String key, int defaultvalue) {
        return getInt(jsonbody, key, Integer.valueOf(defaultvalue));
    }

    public static Double getDouble(JSONObject object, String key,
                                   Double defaultvalue) {
        // Same pattern as getLong and getInt, reading the value through getDouble.
        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                defaultvalue = object.getDouble(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static Double getDouble(String jsonbody, String key,
                                   Double defaultvalue) {

        if (!StringUtil.isEmpty(jsonbody)) {
            try {
                JSONObject object = new JSONObject(jsonbody);
                defaultvalue = getDouble(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static double getDouble(JSONObject object, String key,
                                   double defaultvalue) {
        return getDouble(object, key, Double.valueOf(defaultvalue));
    }

    public static double getDouble(String jsonbody, String key,
                                   double defaultvalue) {
        return getDouble(jsonbody, key, Double.valueOf(defaultvalue));
    }

    public static String getString(JSONObject object, String key,
                                   String defaultvalue) {
        // A missing key is logged and gives defaultvalue, which may itself be null, as getMap
        // relies on.
        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                defaultvalue = object.getString(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }


    public static String getString(String jsonbody, String key,
                                   String defaultvalue) {

        if (!StringUtil.isEmpty(jsonbody)) {
            try {
                JSONObject object = new JSONObject(jsonbody);
                defaultvalue = getString(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static String[] getStringArray(JSONObject object, String key,
                                          String[] defaultvalue) {
        // Builds a new array element by element. If reading any element fails, the partly filled
        // array is dropped and the default is returned. An empty JSON array yields a zero-length
        // array, not the default. Example: {"t":["a","b"]} with key "t" gives {"a","b"}.
        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                JSONArray arr = object.getJSONArray(key);

                if (arr != null) {
                    String[] vlist = new String[arr.length()];

                    for (int i = 0; i < arr.length(); i++) {
                        vlist[i] = arr.getString(i);
                    }

                    defaultvalue = vlist;
                }

            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static String[] getStringArray(String jsonbody, String key, String[] defaultvalue) {

        if (!StringUtil.isEmpty(jsonbody)) {
            try {
                JSONObject object = new JSONObject(jsonbody);
                defaultvalue = getStringArray(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static JSONObject getJSONObject(JSONObject object, String key,
                                           JSONObject defaultvalue) {
        // A key whose value is not a JSON object is logged and gives the default.
        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                defaultvalue = object.getJSONObject(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }

    public static JSONObject getJSONObject(String jsonbody, String key,
                                           JSONObject defaultvalue) {

        if (!StringUtil.isEmpty(jsonbody)) {
            try {
                JSONObject object = new JSONObject(jsonbody);
                defaultvalue = getJSONObject(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }


    public static JSONArray getJSONArray(JSONObject object, String key,
                                         JSONArray defaultvalue) {
        // A key whose value is not a JSON array is logged and gives the default.
        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                defaultvalue = object.getJSONArray(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }


    /**
     * 获取JSONArray
     */
    public static JSONArray getJSONArray(String jsonbody, String key,
                                         JSONArray defaultvalue) {

        if (!StringUtil.isEmpty(jsonbody)) {
            try {
                JSONObject object = new JSONObject(jsonbody);
                defaultvalue = getJSONArray(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return defaultvalue;
    }


    public static boolean getBoolean(JSONObject object, String key,
                                     Boolean defaultvalue) {
        // Works through a primitive local, so every branch assigns it: the key's value on success,
        // otherwise the unboxed default.
        boolean value;

        if (object != null && !StringUtil.isEmpty(key)) {
            try {
                value = object.getBoolean(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
                value = defaultvalue;
            }
        } else {
            value = defaultvalue;
        }

        return value;
    }

    public static boolean getBoolean(String jsonbody, String key, Boolean defaultvalue) {
        boolean value;

        // Unlike the other String overloads, the empty-body case is handled in its own branch, but
        // the outcome is the same: the default.
        if (StringUtil.isEmpty(jsonbody)) {
            value = defaultvalue;
        } else {
            try {
                JSONObject object = new JSONObject(jsonbody);
                value = getBoolean(object, key, defaultvalue);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
                value = defaultvalue;
            }
        }

        return value;
    }

    public static Map<String, String> getMap(JSONObject object, String key) {
        // Reads the key's value as text and parses that text again as a JSON object, so
        // {"m":{"a":"1"}} with key "m" gives {a=1}. A missing key passes null on, and null comes
        // back.
        return parseKeyAndValueToMap(getString(object, key, null));
    }

    public static Map<String, String> getMap(String jsonbody, String key) {
        Map<String, String> map = null;

        // The three inputs give three results: a null body gives null, an empty body gives an
        // empty map, and a body that is not a JSON object is logged and gives null.
        if (jsonbody != null) {
            if (jsonbody.length() == 0) {
                map = new HashMap<String, String>();
            } else {
                try {
                    JSONObject object = new JSONObject(jsonbody);
                    map = getMap(object, key);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "" + e.getMessage());
                }
            }
        }

        return map;
    }

    /**
     * 解析JSONObject，取得里面的键值对
     *
     * @param sourceObj 要解析的JSONObject对象
     * @return 键值对，sourceObj为null时返回null
     */
    public static Map<String, String> parseKeyAndValueToMap(JSONObject sourceObj) {
        Map<String, String> keyAndValueMap;

        if (sourceObj == null) {
            keyAndValueMap = null;
        } else {
            keyAndValueMap = new HashMap<String, String>();
            // Each value is read as text through getString with "" as the fallback, so every map
            // value is a String whatever its JSON type.
            Iterator<String> iter = sourceObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                MapUtils.putMapNotEmptyKey(keyAndValueMap, key, getString(sourceObj, key, ""));
            }
        }

        return keyAndValueMap;
    }

    /**
     * 从JSON数据中解析键值对
     *
     * @param source 等待解析的数据
     * @return 键值对，当source为空或解析失败时返回null
     */
    public static Map<String, String> parseKeyAndValueToMap(String source) {
        Map<String, String> keyAndValueMap = null;

        // Empty input and malformed input both return null, matching what the JSONObject overload
        // gives for null.
        if (!StringUtil.isEmpty(source)) {
            try {
                JSONObject json = new JSONObject(source);
                keyAndValueMap = parseKeyAndValueToMap(json);
            } catch (JSONException e) {
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

        return keyAndValueMap;
    }

    /**
     * 将对象转换为json字符串
     */
    public static String toJson(Object object) {
        // A new Gson is built on each call, so no configuration carries over between calls.
        return new Gson().toJson(object);
    }

    /**
     * 将json字符串转换为对象
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        // Gson fills a new instance of clazz from the fields present in the text.
        return new Gson().fromJson(json, clazz);
    }

    /**
     * 将list集合转换为json字符串
     */
    public static <T> String listToJson(List<T> list) {
        Type type = new TypeToken<List<T>>() {
        }.getType();
        return new Gson().toJson(list, type);
    }

    /**
     * 将json字符串转换为list
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        // T is erased, so the element class is passed in: Gson then builds each element as clazz.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * 将map集合转换为json字符串
     */
    public static <T> String mapToJson(Map<String, T> map) {
        Type type = new TypeToken<Map<String, T>>() {
        }.getType();
        return new Gson().toJson(map, type);
    }

    /**
     * 将json字符串转换为map
     */
    public static <T> Map<String, T> toMap(String json, Class<T> clazz) {
        // The value class is passed in, as in toList, so {"a":1} with Integer.class yields 1.
        Type type = TypeToken.getParameterized(Map.class, String.class, clazz).getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * 将对象转换为含日期的json字符串
     */
    public static String toJsonWithDate(Object object) {
        Gson gson = new Gson();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // DateSerializer is registered for Date and DateFormat.LONG is set as the date style. Only
        // the instance from this builder serializes the object.
        gson = gsonBuilder.registerTypeAdapter(Date.class,
                new DateSerializer()).setDateFormat(DateFormat.LONG).create();
        return gson.toJson(object);
    }

    /**
     * 将含日期的字符串转换为对象
     */
    public static <T> T toBeanWithDate(String json, Class<T> clazz) {
        Gson gson = new Gson();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Same configuration as toJsonWithDate, but with DateDeserializer registered for Date
        // values.
        gson = gsonBuilder
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateFormat.LONG).create();
        return gson.fromJson(json, clazz);
    }

    /**
     * 将含日期的集合转换为json字符串
     */
    public static <T> String toJsonWithDate(List<T> list) {
        Gson gson = new Gson();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Same Date configuration as the single-object toJsonWithDate, applied to the list with
        // the List<T> type token.
        gson = gsonBuilder.registerTypeAdapter(Date.class,
                new DateSerializer()).setDateFormat(DateFormat.LONG).create();
        Type type = new TypeToken<List<T>>() {
        }.getType();
        return gson.toJson(list, type);
    }

    /**
     * 将含日期的json字符串转换为集合
     */
    public static <T> List<T> toListWithDate(String json, Class<T> clazz) {
        Gson gson = new Gson();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateFormat.LONG).create();
        // Elements are built as clazz, as in toList. The json argument must not be null because
        // toString() is called on it.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return gson.fromJson(json.toString(), type);
    }

}
