/*
 * Saves an uncaught exception as a crash_data value in the statistics data store when the service
 * is enabled and has a store, then hands the exception to the wrapped handler if one was given.
 */
package com.mivaro.statistics.tools;

import android.util.Log;

/**
 * 未捕获异常的处理：开启闪退捕获时将异常保存为crash_data（时间|异常类名|Base64堆栈），
 * 下次发送数据时上报；之后交给原来的处理器
 */
final class ThreadErrorHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler next;

    /**
     * 用于SDK自己的线程：只记录，不让SDK线程的异常结束应用
     */
    ThreadErrorHandler() {
        this(null);
    }

    ThreadErrorHandler(Thread.UncaughtExceptionHandler next) {
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving sits inside a catch-all, so a failure while recording never stops the exception
        // from reaching the next handler.
        try {
            StatisticsService service = StatisticsService.getInstance();
            if (service.isEnabled() && service.getDataStore() != null) {
                // The value joins the time, the exception class name and the Base64 stack trace
                // with '|'.
                String crash = StatUtils.formatCompactNow() + "|" + ex.getClass().getName() + "|"
                        + StatUtils.encodeBase64(Log.getStackTraceString(ex));
                service.getDataStore().put("crash_data", crash);
            }
        } catch (Throwable e) {
            StatisticsLog.error("save crash error");
        }
        // With no next handler, which is the no-argument constructor's case, the exception stops
        // here.
        if (next != null) {
            next.uncaughtException(thread, ex);
        }
    }
}
