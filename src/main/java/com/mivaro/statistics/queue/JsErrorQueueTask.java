/*
 * Sends queued script-error records. The base run loop reads keys from "sendQueueJs", strips the
 * "jsError:" label and removes each record once sendJsError returns true.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.upload.StatisticsReporter;

public final class JsErrorQueueTask extends QueueSendTask {
    public JsErrorQueueTask(DataStore ds, String queueName, StatisticsReporter config) {
        super(ds, queueName, config);
    }

    @Override
    protected final boolean shouldRemove(String cookie, String data, String appKey) {
        return config.sendJsError(cookie, data, appKey);
    }

    @Override
    protected final String getDataType() {
        return "jsError";
    }

    @Override
    protected final String getQueueName() {
        return "sendQueueJs";
    }
}
