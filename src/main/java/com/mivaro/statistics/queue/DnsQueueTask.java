/*
 * Sends queued DNS records. The base run loop reads keys from "sendQueuedns", strips the
 * "dns_data:" label and removes each record once sendDnsHijack returns true.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.upload.StatisticsReporter;

/**
 * dns
 */
public final class DnsQueueTask extends QueueSendTask {

    public DnsQueueTask(DataStore ds, String queueName, StatisticsReporter config) {
        super(ds, queueName, config);
    }

    @Override
    protected final String getQueueName() {
        return "sendQueuedns";
    }

    @Override
    protected final String getDataType() {
        return "dns_data";
    }

    @Override
    protected final boolean shouldRemove(String cookie, String data, String appKey) {
        return config.sendDnsHijack(cookie, data, appKey);
    }
}
