/*
 * Runnable that, each time it is run, asks the StatisticsService it was built with to send its
 * data; it holds only that reference and adds no state or checks.
 */
package com.mivaro.statistics.tools;

/**
 * 回调任务类
 *  
 */
final class CallbackTask implements Runnable {

    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * CallbackTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    CallbackTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        service.sendData();
    }
}
