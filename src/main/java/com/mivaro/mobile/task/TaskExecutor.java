/*
 * An Executor that builds a ThreadPoolExecutor lazily and submits work to it, with a Tasker-aware
 * entry point in runTask. MUTIPLE_TASK, the default, uses a cached pool that starts threads as
 * needed. SINGLE_QUEUE runs one task at a time from a bounded queue of maxTaskNum entries.
 * shutdownNow discards the pool, and the next execute builds a new one from the same settings, so
 * the executor can be reused after a shutdown. Threads come from BaseThreadFactory, which names
 * them and forces non-daemon, normal-priority threads.
 */
package com.mivaro.mobile.task;

import android.text.TextUtils;

import com.mivaro.mobile.util.LogUtil;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor implements Executor {
    private static final String TAG = "TaskLoaderExecutor";

    private int maxSize = ContentType.TaskContetType.MAX_SIZE;

    /**
     * Capacity of the SINGLE_QUEUE work queue, 64 by default.
     */
    private int maxTaskNum = ContentType.TaskContetType.MAX_TASK_NUM;

    private ThreadPoolExecutor executorService;
    /***
     * ExecutorType : ExecutorType {@link ExecutorType}
     */
    private ExecutorType executorType = ExecutorType.MUTIPLE_TASK;
    /***
     * executorName: TaskLoaderExecutor
     */
    private String executorName = TAG;

    /**
     * getName: get the name
     *
     */
    public final String getName() {

        return executorName;
    }

    /**
     * ExecutorType {@link ExecutorType}
     */
    public enum ExecutorType {
        SINGLE_QUEUE, MUTIPLE_TASK
    }

    /**
     * TaskLoaderExecutor
     */
    public TaskExecutor() {

    }

    /**
     * TaskLoaderExecutor
     *
     * @param name
     */
    public TaskExecutor(String name) {
        this();
        // A null or empty name falls back to TAG.
        executorName = TextUtils.isEmpty(name) ? TAG : name;
    }

    /**
     * TaskLoaderExecutor
     *
     * @param name
     * @param exType
     */
    public TaskExecutor(String name, ExecutorType exType) {
        this(name);
        executorType = exType;
    }

    /**
     * TaskLoaderExecutor
     *
     * @param name
     * @param maxSize
     * @param maxTaskNum
     */
    public TaskExecutor(String name, int maxSize, int maxTaskNum, ExecutorType exeType) {
        this(name);
        this.maxSize = maxSize;
        this.maxTaskNum = maxTaskNum;
        executorType = exeType;
    }

    /**
     * onPrepareExecute runs on the caller's thread before submission. The state is checked
     * afterwards because prepare may have stopped the task, in which case nothing is submitted. A
     * false return stops the task instead of running it, which sends BaseTask's stop notification.
     * A full SINGLE_QUEUE makes execute throw RejectedExecutionException to the caller.
     */
    public void runTask(Tasker<?> worker) throws RejectedExecutionException {
        boolean prepare = worker.onPrepareExecute();
        if (worker.getTaskState() == BaseTask.RunState.STOP) {
            return;
        }

        if (prepare) {
            execute(worker);
        } else {
            worker.stop();
        }
    }

    @Override
    public void execute(Runnable command) throws RejectedExecutionException {
        ThreadPoolExecutor pool;
        // The pool is created or fetched under the lock but submitted to outside it; a shutdownNow
        // between the two steps makes submit throw RejectedExecutionException.
        synchronized (this) {
            initExecutors();
            pool = executorService;
        }
        // submit wraps the command in a Future, so an exception thrown by run() is captured there
        // instead of reaching the pool thread.
        pool.submit(command);
        LogUtil.i(TAG, this.getName() + " Execute task : " + command.getClass() + "Finished Task num : "
                + pool.getTaskCount() + " Wait Queue num: " + pool.getQueue().size());
    }

    public synchronized void shutdownNow() {
        if (executorService != null && !executorService.isShutdown()) {
            // Interrupts running work and returns the queued runnables that never started; the log
            // reports how many.
            List<Runnable> runList = executorService.shutdownNow();
            LogUtil.i(TAG, " shutdownNow reject runnable list size : " + (runList == null ? 0 : runList.size()));
            // Nulling the field lets initExecutors build a new pool on the next execute.
            executorService = null;
        }
    }

    private synchronized void initExecutors() {
        // The pool is rebuilt when it was never created or has been shut down, using the type and
        // limits fixed at construction.
        if (null == executorService || executorService.isShutdown()) {
            switch (executorType) {
                case MUTIPLE_TASK:
                    executorService = (ThreadPoolExecutor) Executors.newCachedThreadPool(new BaseThreadFactory(getName()));
                    break;
                case SINGLE_QUEUE:
                    // With a core size of 0 and a maximum of 1, a single thread runs tasks in
                    // order and idles out after 60 seconds. When that thread is busy and
                    // maxTaskNum tasks (64 by default) are queued, a further submit is rejected.
                    executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(
                            maxTaskNum), new BaseThreadFactory(getName()));
                    break;
                    default:
                        break;
            }
        }
    }

    private static class BaseThreadFactory implements ThreadFactory {
        /**
         * Static, so factories in different executors get distinct suffixes; for example, the
         * first factory made for HttpExecutor uses the prefix HttpExecutor-1.
         */
        private final static AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public BaseThreadFactory(String name) {
            namePrefix = name + "-" + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            String name = null;
            if (r instanceof Tasker) {
                name = ((Tasker<?>) r).getTaskName();
            }
            // A Tasker gets its task name plus a per-factory counter, for example "id: 5-MyTask
            // threadId : 1"; any other runnable gets the bare prefix.
            String threadName = name != null ? name + " threadId : " + threadNumber.getAndIncrement() : namePrefix;
            LogUtil.i(TAG, "New Thread : " + threadName);
            Thread t = new Thread(r, threadName);
            // A new thread inherits daemon status and priority from the thread creating it, so
            // both are reset to keep pool threads non-daemon at normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

}
