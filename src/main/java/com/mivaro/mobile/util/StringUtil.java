/*
 * Basic emptiness check, plus random strings of letters and digits drawn from 62 characters with
 * one shared Random.
 */
package com.mivaro.mobile.util;

import java.util.Random;

/**
 * 字符串工具类
 */
public class StringUtil {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Random RANDOM = new Random();

    /**
     * 判断字符串是否为空(null或长度为0)
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 生成指定长度的随机字符串(字母和数字)
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position picks uniformly among the 62 characters. A length of 0 gives an empty
            // string.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
