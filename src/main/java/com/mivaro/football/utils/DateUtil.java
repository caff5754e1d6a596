/*
 * Turns server time strings into display strings. Every public formatter goes through format,
 * which parses with parse and falls back to the input text when parsing fails; daysBetween uses
 * the same parse and compares calendar days. Each call builds a new SimpleDateFormat with
 * Locale.CHINA and the device's default time zone.
 */
package com.mivaro.football.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示：接口的时间为 "yyyy-MM-dd HH:mm:ss"(也接受 "yyyy-MM-dd HH:mm" 和 "yyyy-MM-dd")，
 * 转成各界面要显示的格式。null或空串返回""，无法解析时原样返回。
 */
public class DateUtil {

    /**
     * Tried in this order; the first pattern that reads the whole string wins.
     */
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 比赛未开始时代替比分显示的开球时间，如 "19:30"
     */
    public static String getShowTime(String time) {
        return format(time, "HH:mm");
    }

    /**
     * 赛事名称前的日期，如 "05-06"
     */
    public static String getHomeMatchTime(String time) {
        return format(time, "MM-dd");
    }

    /**
     * 比赛所在的日子，如 "2017-05-06"：用于按天分组和作为比赛列表的起始日期
     */
    public static String getMatchListTime(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 比赛列表的日期标题，如 "05月06日"
     */
    public static String getMatchTime(String time) {
        return format(time, "MM月dd日");
    }

    /**
     * 日期加时间，如 "05-06 19:30"
     */
    public static String getMatchDetailShowTime(String time) {
        return format(time, "MM-dd HH:mm");
    }

    /**
     * 比赛分析(历史交锋、近期战绩)的比赛日期，如 "17/05/06"
     */
    public static String getAnalysisShowTime(String time) {
        return format(time, "yy/MM/dd");
    }

    /**
     * 杯赛赛程的比赛时间，如 "05-06 19:30"
     */
    public static String getCupShowTime(String time) {
        return format(time, "MM-dd HH:mm");
    }

    /**
     * 收藏的比赛时间，如 "2017-05-06 19:30"
     */
    public static String getFormatTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 直播预告时间，如 "05月06日 19:30"
     */
    public static String getFormatTime4(String time) {
        return format(time, "MM月dd日 HH:mm");
    }

    /**
     * 活动时间的日期部分，如 "2017-05-06"
     */
    public static String getFormatTime5(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 活动时间的时刻部分，如 "19:30"
     */
    public static String getFormatTime6(String time) {
        return format(time, "HH:mm");
    }

    /**
     * 球员生日，如 "1990年05月06日"
     */
    public static String getPlayBirthDay(String time) {
        return format(time, "yyyy年MM月dd日");
    }

    /**
     * 比赛事件的分钟：取 ":" 之前的部分加 "'"，如 "45:12" -> "45'"，"90+2" -> "90+2'"
     */
    public static String subTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        int index = time.indexOf(':');
        String minute = index >= 0 ? time.substring(0, index) : time;
        // Input already ending in "'" gets no second one, so "45'" stays "45'"; with no ":" the
        // whole text is kept.
        return minute.endsWith("'") ? minute : minute + "'";
    }

    /**
     * time1所在日减去time2所在日的天数(只看日期)：明天为1，今天为0，昨天为-1；
     * 无法解析时返回Integer.MIN_VALUE
     */
    public static int daysBetween(String time1, String time2) {
        Date date1 = parse(time1);
        Date date2 = parse(time2);
        if (date1 == null || date2 == null) {
            return Integer.MIN_VALUE;
        }
        // Both dates are moved to midnight before subtracting, so 00:10 and 23:50 of the previous
        // day give 1. Rounding the millisecond difference absorbs 23- or 25-hour days at
        // daylight-saving changes.
        return (int) Math.round((startOfDay(date1) - startOfDay(date2)) / (double) DAY_MILLIS);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parse(time);
        // Unparseable non-empty text is returned unchanged.
        return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        for (String pattern : INPUT_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects values such as month 13 or day 30 of February instead of
            // rolling them over.
            sdf.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            // With a ParsePosition, failure gives null instead of an exception. A time without
            // seconds fails the first pattern and matches the second; a date followed by extra
            // text would be read by "yyyy-MM-dd" only up to the date, which the index check below
            // rejects.
            Date date = sdf.parse(text, position);
            // 整串都要被该格式读完
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }
}
