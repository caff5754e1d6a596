/*
 * Validates a resident ID number in a fixed order: length, digits, birth date, region prefix and,
 * for 18 digits, the check character. It returns the first failing message, or "" when all checks
 * pass.
 */
package com.mivaro.football.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 身份证号校验(15位或18位)
 */
public class IDCardValidateUtil {

    /**
     * 省级行政区代码(号码前两位)
     */
    private static final Set<String> AREA_CODES = new HashSet<String>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"));

    /**
     * 18位号码前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 校验码：加权和除以11的余数对应的字符
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验身份证号
     *
     * @return 合法返回""，否则返回错误提示
     */
    public static String IDCardValidate(String idCard) {
        // Trimmed and uppercased, so null becomes "" (a length error) and a trailing lowercase "x"
        // is accepted.
        String id = idCard == null ? "" : idCard.trim().toUpperCase(Locale.US);
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("[0-9]+") || (id.length() == 18 && !id.substring(17).matches("[0-9X]"))) {
            return "身份证号码15位号码都应为数字；18位号码除最后一位外都应为数字";
        }
        // 15-digit numbers hold a six-digit yyMMdd at positions 6–11, read as 19yy; 18-digit
        // numbers hold yyyyMMdd at 6–13.
        String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as month 13 or day 32.
        sdf.setLenient(false);
        Date birth;
        try {
            birth = sdf.parse(birthday);
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        // Dates in the future or before 1900 are rejected.
        if (birth.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
            return "身份证生日不在有效范围";
        }
        if (!AREA_CODES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            // Each of the 17 digits is multiplied by its weight, and the sum modulo 11 picks the
            // expected last character; a remainder of 2, for example, requires "X".
            if (CHECK_CODES[sum % 11] != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
