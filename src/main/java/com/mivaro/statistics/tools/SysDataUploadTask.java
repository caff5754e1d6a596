/*
 * Builds the current system data through the service and sends it with sendSampling to the service
 * URL, only logging whether the send worked; nothing is saved or retried on failure.
 */
package com.mivaro.statistics.tools;

/**
 * 系统数据上传任务类
 *  
 */
final class SysDataUploadTask implements Runnable {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * SysDataUploadTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    SysDataUploadTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        String sysData = service.getSysData();
        boolean sent = service.networkMonitor.sendSampling(sysData, service.url);
        StatisticsLog.debug("appstart---sys_data upload success=" + sent);
    }
}
