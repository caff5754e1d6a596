package com.mivaro.service.ebuy.service.location.util;

import android.text.TextUtils;

/**
 * 地址工具
 */
public class LocationUtil {
    private static final String[] SUFFIXES = {"省", "市", "区", "县"};

    /**
     * Whether two place names name the same place, with or without the trailing 省/市/区/县:
     * "玄武区" equals "玄武". Empty names equal nothing.
     */
    public static boolean isAddressNameEquals(String name1, String name2) {
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
            return false;
        }
        return trimSuffix(name1.trim()).equals(trimSuffix(name2.trim()));
    }

    private static String trimSuffix(String name) {
        for (String suffix : SUFFIXES) {
            if (name.length() > suffix.length() && name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
