/*
 * Parses minute-precision date strings and turns them into relative Chinese phrases. It also
 * parses mm:ss style time strings. Date parsing shares one formatter per thread.
 */
package com.mivaro.mobile.snlive.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		}
	};

	public static Date toDate(String sdate) {
		Date date = null;
		try {
			date = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		// Returns null when the text does not parse as yyyy-MM-dd HH:mm; friendlyTime turns that
		// null into "Unknown".
		return date;
	}

	/**
	 * 将日期字符串转为友好的时间描述
	 * 
	 * @param sdate
	 * @return
	 */
	public static String friendlyTime(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "Unknown";
		}
		String s = "";

		Calendar cal = Calendar.getInstance();
		String curDate = dateFormater.get().format(cal.getTime());
		String paramDate = dateFormater.get().format(time);
		// The two strings match only within the same minute, where elapsed hours round down to
		// zero. This branch therefore gives "1分钟前".
		if (curDate.equals(paramDate)) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0)
				s = Math.max(
						(cal.getTimeInMillis() - time.getTime()) / 60000L, 1)
						+ "分钟前";
			else
				s = hour + "小时前";
			return s;
		}

		// Day numbers count whole 86400000 ms periods since the epoch, so the day boundary is
		// midnight UTC rather than local midnight. A time two days back gives "前天", and eleven or
		// more days back gives the formatted date.
		long lt = time.getTime() / 86400000;
		long ct = cal.getTimeInMillis() / 86400000;
		int days = (int) (ct - lt);
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0)
				s = Math.max(
						(cal.getTimeInMillis() - time.getTime()) / 60000L, 1)
						+ "分钟前";
			else
				s = hour + "小时前";
		} else if (days == 1) {
			s = "昨天";
		} else if (days == 2) {
			s = "前天";
		} else if ((days > 2) && (days <= 10)) {
			s = days + "天前";
		} else if (days > 10) {
			s = dateFormater.get().format(time);
		}
		return s;
	}

	/**
	 * 将字符串转为时间整形
	 * @param time
	 * @return
     */
	public static long getTimeFromString(String time) {
		long result = 0;
		try {
			String minute = time.substring(0, 2);
			String second = time.substring(3, 5);
			String msecond = time.substring(6);
			SNLog.d(minute + ", " + second + ", " + msecond);
			// The part from index 6 counts hundreds of milliseconds, so "01:30:5" gives (60 + 30)
			// * 1000 + 500 = 90500. Any exception, such as one from a null or too-short string,
			// returns 0.
			result = (Integer.valueOf(minute) * 60 +Integer.valueOf(second)) * 1000 + Integer.valueOf(msecond) * 100;

		} catch (Exception e) {
		}
		return result;
	}
}
