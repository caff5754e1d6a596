/*
 * Thin wrapper over android.util.Log: debug and info output depend on the static enabled flag, and
 * error output never does.
 */
package com.mivaro.maa.log;

import android.util.Log;

/**
 * MAA日志，debug开关由MaaConfigurator.init设置；错误日志始终输出
 */
public final class Logger2 {
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
