/*
 * Sends the run, HTTP, performance and time data together with system data to the service URL in a
 * single sendMonitor call; on failure saveMonitorData is called, and afterwards the four matching
 * data store keys are removed.
 */
package com.mivaro.statistics.tools;

/**
 * 运行数据上传任务类
 *  
 */
final class RunDataCleanTask implements Runnable {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * RunDataCleanTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    RunDataCleanTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        boolean sent = service.networkMonitor.sendMonitor(service.sysData,
                service.runData, service.httpData, service.perfData,
                service.timeData, service.url);
        if (!sent) {
            service.saveMonitorData();
            StatisticsLog.debug("--deletesaveddata-run_data-");
        }
        // These removals run whether or not the send succeeded, after any fallback save.
        service.dataStore.remove("run_data");
        service.dataStore.remove("perf_data");
        service.dataStore.remove("http_data");
        service.dataStore.remove("time_data");
    }
}
