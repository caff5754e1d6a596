/*
 * Daemon thread that samples app and total CPU time every 10 seconds and adds each interval's app
 * share to static totals. getAvgCpu turns those totals into a one-decimal average.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.info.SystemInfo;

import java.text.DecimalFormat;

/**
 * 每10秒采样一次应用的CPU占用率，累计求平均
 */
final class CpuUsageTracker extends Thread {
    private static final long INTERVAL = 10 * 1000L;
    private static float total;
    private static int count;

    CpuUsageTracker() {
        setName("cpuUsageTracker");
        setDaemon(true);
    }

    @Override
    public void run() {
        long appTime = SystemInfo.getAppCpuTime();
        long totalTime = SystemInfo.getTotalCpuTime();
        while (!isInterrupted()) {
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            long appNow = SystemInfo.getAppCpuTime();
            long totalNow = SystemInfo.getTotalCpuTime();
            // Skipping intervals where total time did not advance avoids dividing by zero. For
            // example, an app delta of 50 over a total delta of 1000 adds 5.0.
            if (totalNow > totalTime) {
                add(100f * (appNow - appTime) / (totalNow - totalTime));
            }
            appTime = appNow;
            totalTime = totalNow;
        }
    }

    private static synchronized void add(float rate) {
        total += rate;
        count++;
    }

    /**
     * 平均CPU占用率（百分比），尚无采样时为"0.0"
     */
    static synchronized String getAvgCpu() {
        // Rounded to one decimal: a total of 12.34 over 2 samples prints 6.2.
        return new DecimalFormat("0.0").format(count == 0 ? 0 : total / count);
    }
}
