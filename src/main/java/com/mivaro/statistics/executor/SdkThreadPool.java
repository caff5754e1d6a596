/*
 * Thread pool with no core threads and no thread limit, whose idle threads end after 20 units of
 * the given TimeUnit. It logs task failures and silently drops work submitted after shutdown.
 */
package com.mivaro.statistics.executor;

import com.mivaro.statistics.tools.StatisticsLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SdkThreadPool extends ThreadPoolExecutor {

    public SdkThreadPool(TimeUnit timeUnit, BlockingQueue<Runnable> queue) {
        super(0, Integer.MAX_VALUE,
                20, timeUnit, queue);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (t != null) {
            StatisticsLog.error("sdk thread :" + Thread.currentThread().getName() + " error");
            t.printStackTrace();
        }
    }

    private Map<String, String> extras = new HashMap<String, String>();


    @Override
    public void execute(Runnable command) {
        // Skipping a shut-down pool avoids the rejection handler that the base class would call
        // for such tasks.
        if (!this.isShutdown()) {
            super.execute(command);
        }
    }
}
