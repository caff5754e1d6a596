/*
 * Sends the service's system data and JS error data to the service URL, stores the JS error data
 * through saveJsError when the send reports failure, and then removes the "jsError" key from the
 * data store.
 */
package com.mivaro.statistics.tools;

/**
 * JsError数据上传任务类
 *  
 */
final class JsErrorCleanTask implements Runnable {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * JsErrorCleanTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    JsErrorCleanTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        boolean sent = service.networkMonitor.sendJsError(service.sysData,
                service.jsErrorData, service.url);
        if (!sent) {
            service.saveJsError(service.jsErrorData);
        }
        StatisticsLog.debug("--deletesaveddata-jsErrorData-");
        // Runs on both paths, after any fallback save.
        service.dataStore.remove("jsError");
    }
}
