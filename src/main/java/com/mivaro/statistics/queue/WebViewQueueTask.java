/*
 * Sends queued WebView records. The base run loop reads keys from "sendQueueWebView", strips the
 * "webviewData:" label and removes each record once sendWebView returns true.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.upload.StatisticsReporter;

public final class WebViewQueueTask extends QueueSendTask {
    public WebViewQueueTask(DataStore ds, String queueName, StatisticsReporter config) {
        super(ds, queueName, config);
    }

    @Override
    protected final boolean shouldRemove(String cookie, String data, String appKey) {
        return config.sendWebView(cookie, data, appKey);
    }

    @Override
    protected final String getDataType() {
        return "webviewData";
    }

    @Override
    protected final String getQueueName() {
        return "sendQueueWebView";
    }
}
