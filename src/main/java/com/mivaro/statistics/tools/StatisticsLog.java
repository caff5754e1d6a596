package com.mivaro.statistics.tools;

import android.content.Context;
import android.util.Log;

/**
 * Statistics 日志类
 *  
 */
public final class StatisticsLog {
    /**
     * 是否输出日志，默认为false
     */
    public static boolean enabled = false;

    /**
     * 自定义日志开头标签
     */
    public static String tag = "Statistics_cloudytrace";
    /**
     * Statistics 日志缓存类
     */
    private static BoundedCache<String> cache = new BoundedCache<String>(100);

    /**
     * 输出日志前缀
     * 
     * @param message
     *            日志信息
     * @return 输出日志前缀
     */
    private static String formatPrefix(String message) {
        // The message is wrapped in brackets, for example "hi" becomes "[StatisticsLog][hi]: ".
        return String.format("[StatisticsLog][%s]: ", message);
    }

    /**
     * debug类型的日志
     * 
     * @param message
     *            日志信息
     */
    public static void debug(String message) {
        // Logging is off by default, so every log method does nothing until enabled is set to
        // true.
        if (enabled) {
            Log.d(tag, formatPrefix(message));
        }
    }

    /**
     * verbose类型的日志
     * 
     * @param message
     *            日志信息
     */
    public static void verbose(String message) {
        if (enabled) {
            Log.v(tag, formatPrefix(message));
        }
    }

    /**
     * info类型的日志
     * 
     * @param message
     *            日志信息
     */
    public static void info(String message) {
        if (enabled) {
            Log.i(tag, formatPrefix(message));
        }
    }

    /**
     * error类型的日志
     * 
     * @param message
     *            日志信息
     */
    public static void error(String message) {
        if (enabled) {
            Log.e(tag, formatPrefix(message));
        }
    }

    /**
     * error类型的日志
     * 
     * @param context
     *            Context类 log数据来着的对象
     * @param message
     *            日志信息
     */
    public static void errorWithContext(Context context, String message) {
        // The context is used only when logging is enabled, so a null context throws only then.
        if (enabled) {
            // getCanonicalName gives null for anonymous classes, which logs as "null:message".
            // This line skips formatPrefix.
            String cls = context.getClass().getCanonicalName();
            Log.e(tag, cls + ":" + message);
        }
    }

    /**
     * 获取Statistics日志缓存
     * 
     * @return Statistics日志缓存
     */
    public static BoundedCache<String> getCache() {
        // One shared cache with a capacity of 100 is handed to every caller.
        return cache;
    }

    /**
     * 输出格式化的log信息
     * 
     * @param level
     *            日志信息类型
     * @param tag
     *            日志信息标签
     * @param message
     *            日志信息内容
     * @return 格式化的log信息
     */
    public static String formatLine(String level, String tag, String message) {
        StringBuffer buf = new StringBuffer();
        // This produces lines such as "<now> (1234) tag/D message", where 1234 is the current
        // process id.
        buf.append(StatUtils.formatDateTimeNow()).append(" (")
                .append(android.os.Process.myPid()).append(") ").append(tag)
                .append('/').append(level).append(" ").append(message);
        return buf.toString();
    }
}
