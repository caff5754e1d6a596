/*
 * Sends queued crash records. The base run loop reads keys from the "sendQueuecrash" entry, strips
 * the "crash_data:" label and removes each record once sendCrash returns true.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.upload.StatisticsReporter;

public final class CrashQueueTask extends QueueSendTask {
    public CrashQueueTask(DataStore ds, String queueName, StatisticsReporter config) {
        super(ds, queueName, config);
    }

    @Override
    protected final boolean shouldRemove(String cookie, String data, String appKey) {
        return config.sendCrash(cookie, data, appKey);
    }

    @Override
    protected final String getDataType() {
        return "crash_data";
    }

    @Override
    protected final String getQueueName() {
        return "sendQueuecrash";
    }
}
