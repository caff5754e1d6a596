/*
 * Mirrors the android.util.Log levels. Each method formats the tag and message with its level
 * label through StatisticsLog.formatLine and always appends that line to StatisticsLog's cache. It
 * then writes to the system log only when StatisticsLog.enabled is true, so turning console output
 * off still fills the cache.
 */
package com.mivaro.statistics;

import android.util.Log;

import com.mivaro.statistics.tools.StatisticsLog;

public class CloudytraceLog {
    public static void d(String tag, String msg){
        StatisticsLog.getCache().add(StatisticsLog.formatLine("D",tag, msg));
        if(StatisticsLog.enabled) {
            Log.d(tag, msg);
        }
    }
    public static void e(String tag, String msg){
        StatisticsLog.getCache().add(StatisticsLog.formatLine("E",tag, msg));
        if(StatisticsLog.enabled) {
            Log.e(tag, msg);
        }
    }
    public static void i(String tag, String msg){
        StatisticsLog.getCache().add(StatisticsLog.formatLine("I",tag, msg));
        if(StatisticsLog.enabled) {
            Log.i(tag, msg);
        }
    }
    public static void v(String tag, String msg){
        StatisticsLog.getCache().add(StatisticsLog.formatLine("V",tag, msg));
        if(StatisticsLog.enabled) {
            Log.v(tag, msg);
        }
    }
    public static void w(String tag, String msg){
        StatisticsLog.getCache().add(StatisticsLog.formatLine("W",tag, msg));
        if(StatisticsLog.enabled) {
            Log.w(tag, msg);
        }
    }
    public static void wtf(String tag, String msg){
        // Uses the three-letter label "WTF", unlike the single-letter labels of the other levels.
        StatisticsLog.getCache().add(StatisticsLog.formatLine("WTF",tag, msg));
        if(StatisticsLog.enabled) {
            Log.wtf(tag, msg);
        }
    }
}
