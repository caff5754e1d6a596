/*
 * Sends the service's system data and crash data to the service URL through the network monitor,
 * calls saveCrashData if that send reports failure, and then removes the "crash_data" entry from
 * the data store.
 */
package com.mivaro.statistics.tools;

/**
 * 闪退数据上传任务类
 *  
 */
final class CrashDataCleanTask implements Runnable {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * CrashDataCleanTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    CrashDataCleanTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        boolean sent = service.networkMonitor.sendCrash(service.sysData,
                service.crashData, service.url);
        if (!sent) {
            service.saveCrashData();
        }
        StatisticsLog.debug("--deletesaveddata-crash_data-");
        // Removal runs on both paths, after any fallback save has finished.
        service.dataStore.remove("crash_data");
    }
}
