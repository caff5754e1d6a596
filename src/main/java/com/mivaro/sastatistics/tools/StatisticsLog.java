/*
 * Gates debug output: messages go to logcat under the tag "SAStatistics" only while enabled is
 * true.
 */
package com.mivaro.sastatistics.tools;

import android.util.Log;

/**
 * SA统计日志，StatisticsService.setDebug打开后输出
 */
public final class StatisticsLog {
    static boolean enabled = false;

    public static void log(String message) {
        if (enabled) {
            Log.d("SAStatistics", message);
        }
    }
}
