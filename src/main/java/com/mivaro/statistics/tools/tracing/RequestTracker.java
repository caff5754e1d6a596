/*
 * Holds one HTTP record per thread in a ThreadLocal, so timing hooks on the thread running a
 * request can reach its entry without being passed it. A tracker starts with no entry, newEntry
 * replaces any existing entry, and reset drops the whole tracker.
 */
package com.mivaro.statistics.tools.tracing;

import com.mivaro.statistics.beans.HttpInformationEntry;

/**
 * 当前线程正在执行的请求的记录，供DNS、连接等各阶段写入耗时
 */
public final class RequestTracker {
    private static final ThreadLocal<RequestTracker> CURRENT = new ThreadLocal<RequestTracker>() {
        @Override
        protected RequestTracker initialValue() {
            return new RequestTracker();
        }
    };

    private HttpInformationEntry entry;

    public static RequestTracker current() {
        return CURRENT.get();
    }

    /**
     * 清除当前线程的记录
     */
    public static void reset() {
        // Removing the tracker, rather than clearing its field, means the next current() builds a
        // new, empty one.
        CURRENT.remove();
    }

    public HttpInformationEntry newEntry() {
        entry = new HttpInformationEntry();
        return entry;
    }

    /**
     * 当前记录，没有时为null
     */
    public HttpInformationEntry getEntry() {
        return entry;
    }
}
