/*
 * Formats counts and durations for display. Large counts are shortened to units of ten thousand
 * with the 万 suffix, and durations are split into zero-padded fields through getNumberFormat.
 */
package com.mivaro.mobile.snlive.utils;

import java.text.DecimalFormat;

/**
 * 数字处理工具类
 */
public class NumberUtils {

    private static final int DAY = 86400;
    private static final int HOUR = 3600;
    private static final int MINUTE = 60;
    /**
     * DecimalFormat rounds half-even and drops trailing zeros, so 100000 prints as "10万", not
     * "10.0万".
     */
    private static DecimalFormat FORMART = new DecimalFormat("#.#");
    private static DecimalFormat ONLINE_FORMAT = new DecimalFormat("#.##"); //在线人数，小数点后面最多两位

    /**
     * 格式化大于万的数字，且保留一个小数点
     *
     * @param number
     * @return
     */
    public static String formatOverTenMillionNumber(long number) {
        // Below 100000 the count is printed as is. From there it is divided by 10000 and kept to
        // one decimal, so 123456 becomes "12.3万".
        return number < 100000 ? "" + number : FORMART.format(number * 1D / 10000) + "万";
    }

    /**
     * 在线人数格式转换，小数点后面两位
     * @param number
     * @return
     */
    public static String formatOnLineNumber(long number){
        // Uses the same threshold but keeps two decimals, so 123456 becomes "12.35万".
        return number < 100000 ? "" + number : ONLINE_FORMAT.format(number * 1D / 10000) + "万";
    }

    /**
     * 格式化时间（天、时、分、秒）
     * @param time
     * @return
     */
    public static String formatTimeCount(long time) {
        StringBuffer sb = new StringBuffer();
        if (time >= DAY) { // 大于1天
            sb.append(getNumberFormat((int) (time / DAY))).append("天");
            // Each step keeps only the remainder, so 90061 seconds becomes "01天01时01分01秒".
            time %= DAY;
        } else {
            sb.append("00").append("天");
        }
        if (time >= HOUR) { // 大于1小时
            sb.append(getNumberFormat((int) (time / HOUR))).append("时");
            time %= HOUR;
        } else {
            sb.append("00").append("时");
        }
        if (time >= MINUTE) { // 大于1分
            sb.append(getNumberFormat((int) (time / MINUTE))).append("分");
            time %= MINUTE;
        } else {
            sb.append("00").append("分");
        }
        // True for any non-negative input, so a negative time yields only the three "00" fields
        // and no seconds.
        if (time >= 0) {
            sb.append(getNumberFormat((int) (time))).append("秒");
        }
        return sb.toString();
    }

    /**
     * 补全两位数
     *
     * @param number
     * @return
     */
    public static String getNumberFormat(int number) {
        // Only 0..9 gain a leading zero; 123 stays "123" and -5 stays "-5".
        return number >= 0 && number <= 9 ? "0" + number : "" + number;
    }

    public static String getStringForTime(int timeMs) {

        StringBuffer buffer = new StringBuffer();

        // Milliseconds are truncated to whole seconds, so 3725999 gives "01:02:05". Hours are not
        // capped at 24.
        int totalSeconds = timeMs / 1000;
        if (totalSeconds >= 60 * 60) { // more than 1 hour
            buffer.append(getNumberFormat(totalSeconds / 3600));
            totalSeconds %= 3600;
        } else {
            buffer.append("00");
        }
        buffer.append(":");
        if (totalSeconds >= 60) {
            buffer.append(getNumberFormat(totalSeconds / 60));
            totalSeconds %= 60;
        } else {
            buffer.append("00");
        }
        buffer.append(":");
        if (totalSeconds >= 0) {
            buffer.append(getNumberFormat(totalSeconds));
        }
        return buffer.toString();
    }

}
