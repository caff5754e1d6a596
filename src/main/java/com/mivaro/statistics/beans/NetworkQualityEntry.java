/*
 * Holds one network quality sample, made of network type, IP address and operator plus a nested
 * Metrics object, and renders it as seven '|'-separated fields. Metrics is created together with
 * the entry and has no setter on the entry, so callers fill it through getMetrics.
 */
package com.mivaro.statistics.beans;

public final class NetworkQualityEntry {

    private String networkType;
    private String ipAddress;
    private String operator;
    private Metrics metrics = new Metrics();

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final Metrics getMetrics() {
        return metrics;
    }

    @Override
    public final String toString() {

        StringBuffer sb = new StringBuffer(100);

        sb.append(this.networkType).append("|");
        sb.append(this.ipAddress).append("|");
        sb.append(this.operator).append("|");
        // A metric of exactly 0.0 prints as an empty field, so an unmeasured value and a true zero
        // look the same. Unset strings such as the operator or sample type print as "null".
        sb.append(metrics.avgLatency == 0.0f ? "" : metrics.avgLatency).append("|");
        sb.append(metrics.maxLatency == 0.0f ? "" : metrics.maxLatency).append("|");
        sb.append(metrics.sampleType).append("|");
        sb.append(metrics.packetLoss == 0.0f ? "" : metrics.packetLoss);

        return sb.toString();
    }

    /**
     * Non-static, so each Metrics is tied to its enclosing entry.
     */
    public final class Metrics {

        private float avgLatency;
        private float maxLatency;
        private String sampleType;
        private float packetLoss;

        public final float getAvgLatency() { return avgLatency; }
        public final void setAvgLatency(float avgLatency) { this.avgLatency = avgLatency; }

        public final float getMaxLatency() { return maxLatency; }
        public final void setMaxLatency(float maxLatency) { this.maxLatency = maxLatency; }

        public final String getSampleType() { return sampleType; }
        public final void setSampleType(String sampleType) { this.sampleType = sampleType; }

        public final float getPacketLoss() { return packetLoss; }
        public final void setPacketLoss(float packetLoss) { this.packetLoss = packetLoss; }
    }
}
