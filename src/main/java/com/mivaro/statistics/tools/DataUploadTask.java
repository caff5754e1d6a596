/*
 * Uploads pending custom data: the service field is read and reset to empty first, then the data
 * goes out with freshly built system data when shouldSend allows it, and it is passed to
 * saveCusData both when sending is not allowed and when the send reports failure.
 */
package com.mivaro.statistics.tools;

/**
 * 数据上传任务类
 *  
 */
final class DataUploadTask implements Runnable {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * DataUploadTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    DataUploadTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        String customData = service.customData;
        service.customData = "";
        if (service.shouldSend()) {
            // The target comes from the data store key "url", not from service.url.
            String url = service.dataStore.getString("url");
            String sysData = service.getSysData();
            if (!service.networkMonitor.sendCustom(sysData, customData, url)) {
                service.saveCusData(customData);
            }
        } else {
            service.saveCusData(customData);
        }
    }
}
