/*
 * Immutable performance sample. toString emits its six values in constructor order with five "|"
 * separators and no trailing one, so splitting on "|" yields six parts as long as no value
 * contains "|".
 */
package com.mivaro.statistics.beans;

/**
 * 性能数据：时间|应用耗时|帧率|评分|启动时间|内存
 */
public final class PerfDataEntry {
    private final String time;
    private final String appTime;
    private final String fps;
    private final String score;
    private final String startTime;
    private final String memory;

    public PerfDataEntry(String time, String appTime, String fps, String score, String startTime,
                         String memory) {
        this.time = time;
        this.appTime = appTime;
        this.fps = fps;
        this.score = score;
        this.startTime = startTime;
        this.memory = memory;
    }

    @Override
    public final String toString() {
        return time + "|" + appTime + "|" + fps + "|" + score + "|" + startTime + "|" + memory;
    }
}
