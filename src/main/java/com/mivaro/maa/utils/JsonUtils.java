/*
 * Serializes objects with Gson, and parses a JSON array of objects with org.json into a list of
 * maps, turning nested arrays into String arrays.
 */
package com.mivaro.maa.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * MAA配置的JSON转换；解析结果中数组为String[]，数值为Integer，布尔为Boolean
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 解析对象数组，格式不对时返回null
     */
    public static List<Map<String, Object>> fromJson(String json) {
        try {
            // Text that is not a JSON array throws here, and the method returns null.
            JSONArray array = new JSONArray(json);
            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which ends the whole parse
                // with null instead of skipping that element.
                JSONObject object = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values that are not arrays are kept as org.json returns them, so a nested
                    // object stays a JSONObject.
                    Object value = object.get(key);
                    if (value instanceof JSONArray) {
                        JSONArray values = (JSONArray) value;
                        String[] strings = new String[values.length()];
                        for (int j = 0; j < values.length(); j++) {
                            // getString coerces numbers and booleans to text, so [1,true] becomes
                            // {"1","true"}.
                            strings[j] = values.getString(j);
                        }
                        value = strings;
                    }
                    map.put(key, value);
                }
                result.add(map);
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
