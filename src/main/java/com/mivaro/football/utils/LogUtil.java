/*
 * Thin forwarding layer over the shared logger; error and e make the same call, and je forwards an
 * object and a Throwable.
 */
package com.mivaro.football.utils;

/**
 * 日志，交给 com.mivaro.mobile.util.LogUtil 输出
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        com.mivaro.mobile.util.LogUtil.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        com.mivaro.mobile.util.LogUtil.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.mivaro.mobile.util.LogUtil.e(tag, msg);
    }

    public static void je(Object obj, Throwable tr) {
        com.mivaro.mobile.util.LogUtil.je(obj, tr);
    }
}
