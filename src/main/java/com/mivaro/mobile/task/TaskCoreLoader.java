/*
 * A process-wide entry point that runs tasks and plain runnables on one lazily created
 * TaskExecutor named HttpExecutor. Each executeTask and shutDown call resolves to that same
 * executor, whatever task is passed. Taskers go through runTask, so their onPrepareExecute and
 * stop checks apply, while plain runnables are submitted directly. Rejections are logged and
 * reported as false.
 */
package com.mivaro.mobile.task;

import com.mivaro.mobile.util.LogUtil;

import java.util.concurrent.RejectedExecutionException;

public final class TaskCoreLoader {
    public static final String TAG = "TaskCoreLoader";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile TaskCoreLoader instance;
    /** httpExecutor. */
    private TaskExecutor httpExecutor;
    /**
     * 
     * @return
     */
    public static TaskCoreLoader getInstance() {
        if (instance == null) {
            synchronized (TaskCoreLoader.class) {
                if (instance == null) {
                    instance = new TaskCoreLoader();
                }
            }
        }
        return instance;
    }
    
    /**
     * executeTask:
     * @param task
     * @return
     */
    public boolean executeTask(Tasker<?> task) {
        boolean result = false;
        if (task != null) {
            try {
                TaskExecutor exector = getLocalExecutor(task);
                // runTask can return without submitting when the task is stopped or declines in
                // onPrepareExecute; result is still true then, since only a
                // RejectedExecutionException makes it false.
                exector.runTask(task);
                result = true;
            } catch (RejectedExecutionException e) {
                LogUtil.je(TAG, e);
            }
        }
        return result;
    }

    /**
     * @param runnable 
     * @return 
     */
    public boolean executeTask(Runnable runnable) {
        boolean result = false;
        if (runnable != null) {
            try {
                // The AsyncWorker only selects the executor; the runnable itself is submitted with
                // no prepare step.
                TaskExecutor exector = getLocalExecutor(getDefaultTasker());
                exector.execute(runnable);
                result = true;
            } catch (RejectedExecutionException e) {
                e.printStackTrace();;
            } 
        }
        return result;
    }

    /**
     * getDefaultTasker:
     * @return
     */
    private BaseTask.AsyncWorker getDefaultTasker() {
        return new BaseTask.AsyncWorker();
    }

    /**
     * getLocalExecutor:
     * @param task
     * @return
     */
    private synchronized TaskExecutor getLocalExecutor(Tasker<?> task) {
        if (httpExecutor == null) {
            httpExecutor = new TaskExecutor("HttpExecutor");
        }
        return httpExecutor;
    }
    
    /**
     * shutDown:
     */
    public synchronized void shutDownAll() {
        if (httpExecutor != null) {
            httpExecutor.shutdownNow();
            // Clearing the field makes the next submission create a fresh TaskExecutor.
            httpExecutor = null;
        }
    }
    
    /**
     * shutDown:
     * @param task
     */
    public void shutDown(Tasker<?> task){
        if(task != null){
            TaskExecutor executor = getLocalExecutor(task);
            // This shuts down the shared executor, so queued work of every task is dropped and
            // running threads are interrupted; the reference is kept, and the executor builds a
            // new pool on its next execute.
            executor.shutdownNow();
        }else {
            shutDownAll();
        }
    }
}
