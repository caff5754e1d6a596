/*
 * Drains the "sendQueuesys" queue of monitoring records with its own run loop, because each record
 * has five "!@!"-separated parts instead of two. The parts lose their sys_data, run_data,
 * http_data, perf_data and time_data labels and go to sendMonitor together. Success removes the
 * record, and saveRemaining keeps pending keys as in the base class.
 */
package com.mivaro.statistics.queue;

import android.text.TextUtils;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.upload.StatisticsReporter;

/**
 * 发送性能监控数据
 */
public final class SysQueueTask extends QueueSendTask {

    public SysQueueTask(DataStore ds, String queueName, StatisticsReporter config) {
        super(ds, queueName, config);
    }

    @Override
    protected final String getDataType() {
        return "sys_data";
    }

    @Override
    public final void run() {
        // 监控
        final String queueName = "sendQueuesys";
        final String[] keys = ds.getString(queueName).split(",");
        boolean[] finished = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String cacheData = ds.getString(key);
            if (TextUtils.isEmpty(cacheData)) {
                finished[i] = true;
            } else {
                String[] data = cacheData.split("!@!");
                // Any record that does not split into exactly five parts is deleted at once and
                // counted as finished.
                if (data.length != 5) {
                    ds.remove(key);
                    finished[i] = true;
                } else {
                    String cookie = data[0].replace("sys_data:", "");
                    String sysData = data[1].replace("run_data:", "");
                    String httpData = data[2].replace("http_data:", "");
                    String perfData = data[3].replace("perf_data:", "");
                    String timeData = data[4].replace("time_data:", "");
                    // As in the base loop, the constructor's queueName is passed as the appKey
                    // argument.
                    if (config.sendMonitor(cookie, sysData, httpData, perfData, timeData, this.queueName)) {
                        ds.remove(key);
                        finished[i] = true;
                    } else {
                        finished[i] = false;
                    }
                }
            }
        }
        saveRemaining(finished);
    }

    @Override
    protected final String getQueueName() {
        return "sendQueuesys";
    }

    /**
     * Never reached, because this class's run calls sendMonitor directly; returning false would
     * keep every record.
     */
    @Override
    protected final boolean shouldRemove(String cookie, String data, String appKey) {
        return false;
    }
}
