package com.mivaro.statistics.tools;

/**
 * 盐值文本的转换。The salt asset is kept hidden: this build holds no decoding of it, so the text
 * read from the asset is handed on as it is.
 */
public final class StringTools {

    public static String convert(String text) {
        return text == null ? "" : text;
    }
}
