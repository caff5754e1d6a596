/*
 * Creates executors whose threads carry a readable name and run as daemons. Each factory numbers
 * the threads it makes from 1, so a single-thread executor's worker is named name-1, and a
 * replacement made after that worker dies gets the next number.
 */
package com.mivaro.mobile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类：线程带名字，便于排查
 */
public class Concurrents {

    /**
     * 单线程执行器，线程名为 name-序号
     */
    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(new DefaultThreadFactory(name));
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);
        private final String mName;

        public DefaultThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
            // Daemon threads do not keep the JVM alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    }
}
