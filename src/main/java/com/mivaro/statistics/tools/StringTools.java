/*
 * Returns the given text unchanged, or an empty string for null.
 */
package com.mivaro.statistics.tools;

/**
 * 盐值文本的转换：盐值资源保持隐藏，本构建不含对它的解码，从资源读出的文本原样返回
 */
public final class StringTools {

    public static String convert(String text) {
        return text == null ? "" : text;
    }
}
