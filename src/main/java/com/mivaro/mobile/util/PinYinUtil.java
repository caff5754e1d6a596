/*
 * Converts Chinese characters to lowercase, toneless pinyin through pinyin4j, keeping every other
 * character as it is.
 */
package com.mivaro.mobile.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(pinyin4j)：汉字换成小写无声调拼音(多音字取第一个读音)，其他字符原样保留，
 * 如 "张三.png" -> "zhangsan.png"
 */
public class PinYinUtil {

    /**
     * A shared format, configured once by the static block: lowercase, no tone marks, and ü
     * written as v.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 联系人名称转拼音，null返回""
     */
    public static String getPinYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The loop works on single chars, so a character outside the Basic Multilingual Plane
        // arrives as two surrogate halves.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] pinyins = null;
            // Characters up to 0x7f skip the lookup. Other characters with no pinyin get a null
            // array, or throw, and are kept unchanged.
            if (c > 0x7f) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyins = null;
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                // For a character with several readings, only the first listed reading is used.
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 文件名转拼音，与getPinYin相同
     */
    public static String getPingYin(String str) {
        // Returns the same result as getPinYin for every input.
        return getPinYin(str);
    }
}
