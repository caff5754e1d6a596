/*
 * Puts an entry into a map only when the map is non-null and the key is non-empty.
 */
package com.mivaro.mobile.util;

import java.util.Map;

/**
 * Map工具类
 */
public class MapUtils {

    /**
     * key不为空时才放入map
     *
     * @return 是否放入
     */
    public static boolean putMapNotEmptyKey(Map<String, String> map, String key, String value) {
        if (map == null || StringUtil.isEmpty(key)) {
            return false;
        }
        // The value is not checked, and it replaces any earlier value for the key.
        map.put(key, value);
        return true;
    }
}
