/*
 * Sends queued custom-event records. The base run loop reads keys from "sendQueuecus", strips the
 * "custom_data:" label and removes each record once sendCustom returns true.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.upload.StatisticsReporter;

public final class CustomQueueTask extends QueueSendTask {
    public CustomQueueTask(DataStore ds, String queueName, StatisticsReporter config) {
        super(ds, queueName, config);
    }

    @Override
    protected final boolean shouldRemove(String cookie, String data, String appKey) {
        return config.sendCustom(cookie, data, appKey);
    }

    @Override
    protected final String getDataType() {
        return "custom_data";
    }

    @Override
    protected final String getQueueName() {
        return "sendQueuecus";
    }
}
