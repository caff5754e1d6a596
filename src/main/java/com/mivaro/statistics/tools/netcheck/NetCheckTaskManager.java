/*
 * Queues network diagnosis tasks for failed requests and runs them one by one on a single worker
 * thread, started on demand. addTask turns away an entry when no context is set, the queue holds
 * 100 tasks, the host can't be parsed, or the same host, error code and connection type was queued
 * within 30 minutes. Once the worker drains the queue it clears itself and posts a delayed handler
 * message.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.upload.StatisticsReporter;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class NetCheckTaskManager {
    private static NetCheckTaskManager instance;
    private final LinkedBlockingQueue<NetCheckTask> taskQueue = new LinkedBlockingQueue();
    /**
     * Maps an MD5 key to the time it was last queued, stored as a millisecond string. Entries are
     * only overwritten, never removed here.
     */
    private final HashMap<String, String> recentTasks = new HashMap();
    private TaskThread workerThread;
    private Context context;

    public static NetCheckTaskManager getInstance() {
        if (instance == null) {
            instance = new NetCheckTaskManager();
        }
        return instance;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * setContext must be called first, or every entry is refused. Returns true only when a task
     * was queued. A malformed request URL returns false at once, and an empty host falls through
     * to false.
     */
    public final synchronized boolean addTask(HttpInformationEntry entry) {
        boolean added = false;
        synchronized (this) {
            if (!(this.context == null || entry == null || this.taskQueue.size() >= 100)) {
                String url = null;
                try {
                    url = new URL(entry.getRequestHostUrl()).getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                    StatisticsLog.debug("task manager URL Exception...");
                    return false;
                }
                if (TextUtils.isEmpty(url)) {
                    StatisticsLog.debug("task manager host isEmpty...");
                } else {
                    // The connection type is part of the key, so the same host and error on
                    // another network is checked again.
                    String key = StatisticsReporter.md5(url + entry.getExceptionCode() + StatisticsService.getInstance().connectType);
                    // skip a host checked for the same error on the same network within the last 30 minutes
                    synchronized (this.recentTasks) {
                        String value = this.recentTasks.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            if (System.currentTimeMillis() - Long.valueOf(value).longValue() < 1800000) {
                                StatisticsLog.debug("task taskQueue repeat: " + url + " , net: " + StatisticsService.getInstance().connectType);
                                return false;
                            }
                        }
                    }
                    NetCheckTask task = new NetCheckTask(this.context, entry, url);
                    task.setTaskId(key);
                    synchronized (this.taskQueue) {
                        this.taskQueue.add(task);
                        // The timestamp is recorded when the task is queued, not when it runs.
                        this.recentTasks.put(key, String.valueOf(System.currentTimeMillis()));
                        StatisticsLog.debug("task addTask size: " + this.taskQueue.size());
                    }
                    // A new worker is started only when none exists or the last one has finished,
                    // so tasks run in queue order on one thread.
                    if (this.workerThread == null || !this.workerThread.isAlive()) {
                        StatisticsLog.debug("task manager new thread...");
                        this.workerThread = new TaskThread();
                        this.workerThread.start();
                    }
                    added = true;
                }
            }
        }
        return added;
    }

    final class TaskThread extends Thread {
        @Override
        public final void run() {
            try {
                NetCheckTask task;
                synchronized (NetCheckTaskManager.this.taskQueue) {
                    task = NetCheckTaskManager.this.taskQueue.poll();
                }
                while (task != null) {
                    StatisticsLog.debug("task Thread run size: " + NetCheckTaskManager.this.taskQueue.size());
                    task.run();
                    synchronized (NetCheckTaskManager.this.taskQueue) {
                        task = NetCheckTaskManager.this.taskQueue.poll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field lets the next addTask start a fresh worker. The message is posted
            // 180000 ms (3 minutes) later, and only when no message 1 is already pending.
            NetCheckTaskManager.this.workerThread = null;
            StatisticsLog.debug("task Thread complete...");
            if (!StatisticsService.getInstance().getHandler().hasMessages(1)) {
                StatisticsService.getInstance().getHandler().sendEmptyMessageDelayed(1, 180000);
                StatisticsLog.debug("send message to handler...");
            }
        }
    }
}
