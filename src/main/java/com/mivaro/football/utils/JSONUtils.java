/*
 * Wraps the shared JSON helper for single objects and uses Gson directly for two list types.
 */
package com.mivaro.football.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.football.logic.discovery.entity.request.DiscoveryPageResult;

import java.util.List;

/**
 * JSON工具：toBean/toJson取自 com.mivaro.mobile.util.JSONUtils，另有两种列表的解析
 */
public class JSONUtils {

    public static <T> T toBean(String json, Class<T> clazz) {
        return com.mivaro.mobile.util.JSONUtils.toBean(json, clazz);
    }

    public static String toJson(Object object) {
        return com.mivaro.mobile.util.JSONUtils.toJson(object);
    }

    /**
     * JSON数组 -> 字符串列表
     */
    public static List<String> stringToList(String json) {
        // The anonymous TypeToken subclass carries the full generic type, so Gson builds a List of
        // String; null input gives null and malformed JSON throws.
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * JSON数组 -> 发现页模块列表(元素为DiscoveryEntity)
     */
    public static List<DiscoveryPageResult.DiscoveryEntity> string2List(String json) {
        // Same approach, so each element is built as a DiscoveryEntity rather than a plain map.
        return new Gson().fromJson(json, new TypeToken<List<DiscoveryPageResult.DiscoveryEntity>>() {
        }.getType());
    }
}
