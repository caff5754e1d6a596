/*
 * Turns a parameter object into request data by reflection. fields() collects the public fields
 * that are not static or transient and whose values are not null. The public methods render these
 * as a JSON object, a string map or a URL-encoded query string. The map and query paths flatten
 * collections and arrays to comma-joined text, while the JSON path hands each value to Gson as it
 * is.
 */
package com.mivaro.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数编码：参数对象的public、非static、非transient字段即请求的参数，值为null的字段不发送。
 * GET：拼在URL的"?"之后；POST：JSON体(object2JSON)或表单(object2Map)。
 */
public class FUtils {

    private static final String CHARSET = "UTF-8";

    private static final Gson GSON = new Gson();

    /**
     * 参数字段 -> 值(文本)，集合和数组的元素以","连接，用于表单和URL
     */
    public static Map<String, String> object2Map(Object params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : fields(params).entrySet()) {
            map.put(entry.getKey(), toText(entry.getValue()));
        }
        return map;
    }

    /**
     * 参数字段的JSON对象文本，如 {"ids":["1","2"],"index":0}
     */
    public static String object2JSON(Object params) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> entry : fields(params).entrySet()) {
            // Each value goes through Gson's tree model, so lists and arrays stay JSON arrays and
            // numbers stay numbers, unlike in object2Map.
            json.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
        }
        return json.toString();
    }

    /**
     * URL查询串："?k1=v1&k2=v2"(UTF-8编码)；没有参数时为""
     */
    public static String params2Url(Object params) {
        return query(params, '?');
    }

    /**
     * url(已含action) + 查询串；url中已有"?"时以"&"接上
     */
    public static CharSequence params2UrlExludeAction(String url, Object params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        // Example: url "a/b?x=1" with a field page=2 gives "a/b?x=1&page=2"; with no fields, only
        // url is returned.
        sb.append(query(params, sb.indexOf("?") >= 0 ? '&' : '?'));
        return sb;
    }

    private static String query(Object params, char first) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : object2Map(params).entrySet()) {
            // The first pair gets the separator passed in, and every later pair gets '&'.
            sb.append(sb.length() == 0 ? first : '&');
            // Names and values are both form-URL-encoded, so a space becomes '+' and the ',' of
            // joined lists becomes "%2C".
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static Map<String, Object> fields(Object params) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (params == null) {
            return values;
        }
        // getFields also returns public fields inherited from superclasses.
        for (Field field : params.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue;
            }
            try {
                Object value = field.get(params);
                // Null fields are dropped here, so toText never receives null.
                if (value != null) {
                    values.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                // public字段，不会发生
            }
        }
        return values;
    }

    private static String toText(Object value) {
        if (value instanceof Collection) {
            return join(((Collection<?>) value).iterator());
        }
        // Primitive arrays are read through java.lang.reflect.Array; for example, int[]{1,2}
        // becomes "1,2".
        if (value.getClass().isArray()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(Array.get(value, i));
            }
            return sb.toString();
        }
        return String.valueOf(value);
    }

    /**
     * Elements are appended as StringBuilder.append(Object) does, so a null element appears as
     * "null".
     */
    private static String join(Iterator<?> it) {
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset, so this fallback returns the text unencoded only if
            // that lookup fails.
            return text;
        }
    }
}
