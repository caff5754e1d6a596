/*
 * Holds a fixed start and end time and writes them as one line; e.g. "10" and "20" give "10|20",
 * and null prints as "null".
 */
package com.mivaro.statistics.beans;

/**
 * 一次前台活动的起止时间：开始|结束
 */
public final class ActiveTimeRecord {
    private final String startTime;
    private final String endTime;

    public ActiveTimeRecord(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final String toString() {
        return startTime + "|" + endTime;
    }
}
