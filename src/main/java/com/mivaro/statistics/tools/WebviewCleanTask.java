/*
 * Sends the service's system data and WebView data to the service URL, passes the WebView data to
 * saveWebviewData when the send reports failure, and then removes the "webviewData" key from the
 * data store.
 */
package com.mivaro.statistics.tools;

/**
 * WebView数据删除任务类
 *  
 */
final class WebviewCleanTask implements Runnable {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * WebviewCleanTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    WebviewCleanTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        boolean sent = service.networkMonitor.sendWebView(service.sysData,
                service.webviewData, service.url);
        if (!sent) {
            service.saveWebviewData(service.webviewData);
        }
        StatisticsLog.debug("--deletesaveddata-webviewData-");
        // Runs on both paths, after any fallback save.
        service.dataStore.remove("webviewData");
    }
}
