/*
 * Gives okhttp3 hooks a handle on the per-thread record in RequestTracker. begin starts a fresh
 * entry, other stages fill it through getEntry, and finish writes the response fields, may queue
 * the entry and clears the thread's tracker.
 */
package com.mivaro.statistics.tools.http;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatUtils;
import com.mivaro.statistics.tools.tracing.RequestTracker;

/**
 * okhttp3请求的记录，与RequestTracker共用当前线程的记录
 */
public final class StatisticsRecorder {
    private final RequestTracker tracker;

    private StatisticsRecorder(RequestTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * 为当前线程开始一条新记录
     */
    public static void begin() {
        // Resetting first drops any tracker left over from an unfinished request on this thread.
        RequestTracker.reset();
        RequestTracker.current().newEntry();
    }

    public static StatisticsRecorder current() {
        return new StatisticsRecorder(RequestTracker.current());
    }

    public HttpInformationEntry getEntry() {
        if (tracker.getEntry() == null) {
            tracker.newEntry();
        }
        return tracker.getEntry();
    }

    /**
     * 写入响应信息并结束记录；不需要网络诊断时直接放入待发送列表
     */
    public void finish(long contentLength, int code, String heads) {
        HttpInformationEntry entry = getEntry();
        entry.setStatusCode(String.valueOf(code));
        entry.setResponseLength(String.valueOf(contentLength));
        entry.setResponseHead(heads == null ? "" : heads.replace("|", " "));
        entry.setEndTime(System.currentTimeMillis());
        if (!StatUtils.needNetCheck(entry)) {
            SNInstrumentation.SyncHttpList(entry);
        }
        // After this, the next current() on the thread gets a new tracker with no entry.
        RequestTracker.reset();
    }
}
