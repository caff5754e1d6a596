/*
 * Static logging facade that forwards each call to LogUtil at the same level with the same
 * arguments. The one exception is e(Object, Throwable), which goes to LogUtil.je with the
 * throwable.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import com.mivaro.mobile.util.LogUtil;

/**
 * snsdk日志，交给 com.mivaro.mobile.util.LogUtil 输出；Object作tag时取其类名
 */
public class SuningLog {

    private static final String TAG = "SuningLog";

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void d(Object obj, String msg) {
        LogUtil.d(obj, msg);
    }

    /**
     * The only overload without a tag argument; it fills in the fixed class tag, so callers
     * without their own tag still log under one name.
     */
    public static void i(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void i(Object obj, String msg) {
        LogUtil.i(obj, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void w(Object obj, String msg) {
        LogUtil.w(obj, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(Object obj, String msg) {
        LogUtil.e(obj, msg);
    }

    public static void e(Object obj, Throwable tr) {
        LogUtil.je(obj, tr);
    }
}
