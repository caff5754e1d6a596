/*
 * Uploads the service's DNS data with its system data to its URL, saves it through the service
 * when the upload fails, then deletes the stored "dns_data" entry either way.
 */
package com.mivaro.statistics.tools;

final class ClearDnsDataTask implements Runnable {
    final StatisticsService service;

    ClearDnsDataTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!this.service.networkMonitor.sendDnsHijack(this.service.sysData, this.service.dnsData, this.service.url)) {
            this.service.saveDnsHijackData();
        }
        StatisticsLog.debug("--deletesaveddata-dns_data-");
        this.service.dataStore.delete("dns_data");
    }
}
