/*
 * Helper for chat screens that formats message timestamps and wraps activity start and finish
 * calls. The static getTimeString compares a timestamp with a server-adjusted current time and
 * chooses among clock time, "yesterday", weekday, month-day, or full-date labels. The instance
 * variant measures elapsed time against the device clock. Instances come from a lazily created
 * singleton.
 */
package com.mivaro.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.laoyangpush.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 聊天界面辅助类，负责处理Activity启动、返回以及时间显示。 
 *
 */
public class IMLogic {

    public static final int MODE_BY_SETTING = 0;
    public static final int MODE_FROM_SPEAKER = 1;
    public static final int MODE_FROM_EAR = 2;
    public static final int MODE_INVALID = -1;

    //聊天背景
    public static final String CHAT_BG_ICON = "chatbgicon";
    public static final String BIG_CHAT_BG = "bigchatbg";

    private static final String TAG = IMLogic.class.getSimpleName();
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    private static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_MIN = 60 * 1000L;
    public static final long ONE_WEEK = ONE_DAY * 7;

    public static final SimpleDateFormat DATEFORMAT_HHMM = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat DATEFORMAT_MMDDHHMM = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat DATEFORMAT_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat DATEFORMAT_MMDD = new SimpleDateFormat("MM-dd", Locale.ENGLISH);

    private static IMLogic mHelper = null;
    /**
     * Replaced on each call to the instance getTimeString, which writes it on whichever thread
     * calls.
     */
    private SimpleDateFormat df;

    private IMLogic() {

    }

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized IMLogic getInstance() {
        if (null == mHelper) {
            mHelper = new IMLogic();
        }

        return mHelper;
    }

    /**
     * 小于1天：显示时间 大于2天，小于1周：显示 日期 + 时间 大于1周：显示 日期 + 时间 其余情况返回空串
     * 
     * @param toTms
     * @return
     */
    public String getTimeString(Context context, long toTms, boolean isUse) {
        String result = "";
        String dateFormat = "MM-dd HH:mm";
        long curTms = System.currentTimeMillis();
        // An elapsed time of exactly one day, two days or one week matches no branch, and the
        // result is "".
        long count = curTms - toTms;
        if (count < ONE_DAY) {
            dateFormat = "HH:mm";
            df = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            result = df.format(toTms);
        } else if (count > ONE_DAY && count < ONE_DAY * 2) {
            dateFormat = "HH:mm";
            df = new SimpleDateFormat(dateFormat);
        } else if (count > ONE_DAY * 2 && count < ONE_WEEK) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(toTms);
            calendar.get(Calendar.DAY_OF_WEEK);
            String day = "";
            df = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            result = day + df.format(toTms);
        } else if (count > ONE_WEEK) {
            dateFormat = "MM-dd HH:mm";
            df = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            result = df.format(toTms);
        }
        return result;
    }

    /**
     * 現在與serverTimestamp相差大於一小時則(MM dd HH:mm) 小於一天則顯示HH:mm  大於一天小于两天顯示(昨天 HH:mm) 大於两天小于一周(星期 HH:mm) 更久則同年(MM-dd HH:mm)，跨年(yyyy-MM-dd)
     *
     * @param current
     * @return
     */
    public static String getTimeString(Context context, long current) {
        Calendar cal;
        long now;
        try {
            // The server offset from MessagesController is added to the device clock. If getting
            // it throws, the plain device time is used.
            now = System.currentTimeMillis() + MessagesController.getInstance().getServiceTime();
        } catch (Exception e) {
            e.printStackTrace();
            now = System.currentTimeMillis();
        }
        cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(now);
        int nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int nowYear = cal.get(Calendar.YEAR);

        cal.setTimeInMillis(current);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int year = cal.get(Calendar.YEAR);

        String result = "";

        // Whole days between the two times, truncated. For example, 36 hours gives 1.
        int count = (int) Math.abs((now - current) / ONE_DAY);
        // Timestamps more than an hour in the future get month, day and time.
        if (current > now && current - now > ONE_HOUR) {
            result = DATEFORMAT_MMDDHHMM.format(current);
        } else if (count < 1 && nowDayOfWeek == dayOfWeek) {
            result = DATEFORMAT_HHMM.format(current);
        } else if (count < 2 && (Math.abs(nowDayOfWeek - dayOfWeek) == 1 || Math.abs(nowDayOfWeek - dayOfWeek) == 6)) {
            result = context.getString(R.string.im_yesterday) + " " + DATEFORMAT_HHMM.format(current);
        } else if (count < 7 && nowDayOfWeek != dayOfWeek) {
            String wkDay = "";
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    wkDay = context.getString(R.string.im_sunday);
                    break;
                case Calendar.MONDAY:
                    wkDay = context.getString(R.string.im_monday);
                    break;
                case Calendar.TUESDAY:
                    wkDay = context.getString(R.string.im_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    wkDay = context.getString(R.string.im_wedndesday);
                    break;
                case Calendar.THURSDAY:
                    wkDay = context.getString(R.string.im_thursday);
                    break;
                case Calendar.FRIDAY:
                    wkDay = context.getString(R.string.im_friday);
                    break;
                case Calendar.SATURDAY:
                    wkDay = context.getString(R.string.im_saturday);
                    break;
            }
            result = wkDay + " " + DATEFORMAT_HHMM.format(current);
        } else {
            // Older timestamps show month and day with time in the same year, and a date without
            // time for an earlier year.
            result = nowYear == year ? DATEFORMAT_MMDDHHMM.format(current) : DATEFORMAT_YYYYMMDD.format(current);
        }
        return result;
    }

    public String getCurrentDateString() {
        Calendar time = Calendar.getInstance();
        // Uses the device clock and default locale, with no server offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time.getTime());
    }

    /**
     * isBack is ignored, and the intent is started as is.
     */
    public void startActivity(final Activity activity, Intent it, boolean isBack) {
        activity.startActivity(it);
    }

    public void finish(final Activity activity) {
        activity.finish();
    }

    public boolean fileExsit(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

}
