/*
 * Gathers a crash report as seventeen string fields. Each field starts as "" and each setter turns
 * null into "", so no field ever holds null. toString adds sixteen "|" separators between the
 * values in a fixed order. No value is escaped, so a "|" inside any value adds a field boundary
 * for whoever splits the line.
 */
package com.mivaro.statistics.beans;

/**
 * 闪退数据：闪退三段（时间|异常类名|Base64堆栈）、会话、页面轨迹、运行与设备状态、日志，以"|"分隔
 */
public final class CrashDataEntry {
    /**
     * An empty default means an unset field prints as nothing rather than "null".
     */
    private String crashFirstPart = "";
    private String crashSecondPart = "";
    /**
     * toString writes this value as given, so the stack text must already be Base64 when it is
     * set.
     */
    private String crashThirdPart = "";
    private String startSessionId = "";
    private String activityTrail = "";
    private String lastActivity = "";
    private String runSummary = "";
    private String cpuRate = "";
    private String avgCpu = "";
    private String appMemory = "";
    private String simCountry = "";
    private String simOperator = "";
    private String orientation = "";
    private String availableStorage = "";
    private String batteryLevel = "";
    private String charging = "";
    private String accessLog = "";

    public final void setCrashFirstPart(String crashFirstPart) {
        // Mapping null to "" keeps the rule that no field is null; the same holds in every setter
        // below.
        this.crashFirstPart = crashFirstPart == null ? "" : crashFirstPart;
    }

    public final void setCrashSecondPart(String crashSecondPart) {
        this.crashSecondPart = crashSecondPart == null ? "" : crashSecondPart;
    }

    public final void setCrashThirdPart(String crashThirdPart) {
        this.crashThirdPart = crashThirdPart == null ? "" : crashThirdPart;
    }

    public final void setStartSessionId(String startSessionId) {
        this.startSessionId = startSessionId == null ? "" : startSessionId;
    }

    public final void setActivityTrail(String activityTrail) {
        this.activityTrail = activityTrail == null ? "" : activityTrail;
    }

    public final void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity == null ? "" : lastActivity;
    }

    public final void setRunSummary(String runSummary) {
        this.runSummary = runSummary == null ? "" : runSummary;
    }

    public final void setCpuRate(String cpuRate) {
        this.cpuRate = cpuRate == null ? "" : cpuRate;
    }

    public final void setAvgCpu(String avgCpu) {
        this.avgCpu = avgCpu == null ? "" : avgCpu;
    }

    public final void setAppMemory(String appMemory) {
        this.appMemory = appMemory == null ? "" : appMemory;
    }

    public final void setSimCountry(String simCountry) {
        this.simCountry = simCountry == null ? "" : simCountry;
    }

    public final void setSimOperator(String simOperator) {
        this.simOperator = simOperator == null ? "" : simOperator;
    }

    public final void setOrientation(String orientation) {
        this.orientation = orientation == null ? "" : orientation;
    }

    public final void setAvailableStorage(String availableStorage) {
        this.availableStorage = availableStorage == null ? "" : availableStorage;
    }

    public final void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel == null ? "" : batteryLevel;
    }

    public final void setCharging(String charging) {
        this.charging = charging == null ? "" : charging;
    }

    public final void setAccessLog(String accessLog) {
        this.accessLog = accessLog == null ? "" : accessLog;
    }

    @Override
    public final String toString() {
        // 500 is only the starting capacity; the buffer grows as needed.
        StringBuffer sb = new StringBuffer(500);
        // The crash parts come first, then the session, the activity trail and last activity, the
        // run summary, CPU, memory, SIM, orientation, storage, battery, charging and the log.
        sb.append(crashFirstPart).append("|");
        sb.append(crashSecondPart).append("|");
        // e.g. an entry with nothing set gives a line of sixteen "|" and no text.
        sb.append(crashThirdPart).append("|");
        sb.append(startSessionId).append("|");
        sb.append(activityTrail).append("|");
        sb.append(lastActivity).append("|");
        sb.append(runSummary).append("|");
        sb.append(cpuRate).append("|");
        sb.append(avgCpu).append("|");
        sb.append(appMemory).append("|");
        sb.append(simCountry).append("|");
        sb.append(simOperator).append("|");
        sb.append(orientation).append("|");
        sb.append(availableStorage).append("|");
        sb.append(batteryLevel).append("|");
        sb.append(charging).append("|");
        // The last field has no "|" after it, so seventeen values give sixteen separators.
        sb.append(accessLog);
        return sb.toString();
    }
}
