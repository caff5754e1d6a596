package com.mivaro.statistics.tools;

final class ClearCustomDataTask implements Runnable {
    final StatisticsService service;

    ClearCustomDataTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The copy is uploaded or saved on failure. sendData has already cleared customData
        // (resetAfterSend), so what is added during the upload stays for the next send.
        if (!this.service.networkMonitor.sendCustom(this.service.sysData, this.service.customDataCopy, this.service.url)) {
            this.service.saveCusData(this.service.customDataCopy);
        }
        StatisticsLog.debug("--deletesaveddata-custom_data-");
    }
}
