/*
 * Describes one resource loaded by a page. Page name, URL, session and device id come from
 * setters, and 17 timing and result fields come from one '|'-separated string passed to parse.
 * toString writes 21 fields, identifiers first, passing the URL and the size field through
 * StatUtils.encodeBase64.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatUtils;

public final class ResourceRecord {

    private String pageName;
    private String url;
    private String sessionId;
    private String deviceId;
    private String status;
    private String size;
    private String duration;
    private String dnsTime;
    private String connectTime;
    private String sslTime;
    private String requestTime;
    private String responseTime;
    private String protocol;
    private String mimeType;
    private String cacheHit;
    private String host;
    private String ipAddress;
    private String errorCode;
    private String errorMsg;
    private String retryCount;
    private String traceId;

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setPageName(String pageName) {

        this.pageName = pageName;

    }

    public final void setUrl(String url) {

        // Normalized on set and encoded only on output.
        this.url = StatUtils.normalizeUrl(url);

    }

    public final void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }

    /**
     * The -1 limit keeps trailing empty fields, so blank last values still count. Only exactly 17
     * parts are accepted; any other count, or null input, leaves the fields unchanged.
     */
    public final void parse(String rawData) {
        if (rawData != null) {
            String[] parts = rawData.split("\\|", -1);
            // toString writes these back in the same order after the four identifiers, so index 0
            // lands in the fifth output slot.
            if (parts.length == 17) {
                this.status = parts[0];
                this.size = parts[1];
                this.duration = parts[2];
                this.dnsTime = parts[3];
                this.connectTime = parts[4];
                this.sslTime = parts[5];
                this.requestTime = parts[6];
                this.responseTime = parts[7];
                this.protocol = parts[8];
                this.mimeType = parts[9];
                this.cacheHit = parts[10];
                this.host = parts[11];
                this.ipAddress = parts[12];
                this.errorCode = parts[13];
                this.errorMsg = parts[14];
                this.retryCount = parts[15];
                this.traceId = parts[16];
            }
        }
    }

    /**
     * Unset fields print as "null". The size goes through encodeBase64 like the URL, unlike the
     * other measurements.
     */
    @Override
    public final String toString() {

        StringBuffer sb = new StringBuffer(100);

        sb.append(this.pageName).append("|");
        sb.append(StatUtils.encodeBase64(this.url)).append("|");
        sb.append(this.sessionId).append("|");
        sb.append(this.deviceId).append("|");
        sb.append(this.status).append("|");
        sb.append(StatUtils.encodeBase64(this.size)).append("|");
        sb.append(this.duration).append("|");
        sb.append(this.dnsTime).append("|");
        sb.append(this.connectTime).append("|");
        sb.append(this.sslTime).append("|");
        sb.append(this.requestTime).append("|");
        sb.append(this.responseTime).append("|");
        sb.append(this.protocol).append("|");
        sb.append(this.mimeType).append("|");
        sb.append(this.cacheHit).append("|");
        sb.append(this.host).append("|");
        sb.append(this.ipAddress).append("|");
        sb.append(this.errorCode).append("|");
        sb.append(this.errorMsg).append("|");
        sb.append(this.retryCount).append("|");
        sb.append(this.traceId);

        return sb.toString();
    }

}
