/*
 * Describes one page load. Four identifying fields come from setters, and 22 measurements come
 * from a single '|'-separated string passed to parse. toString writes all 26 back out in the same
 * order, identifiers first, with the page URL normalized on set and Base64-encoded on output.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatUtils;

public final class PageRecord {

    private String pageName;
    private String pageUrl;
    private String sessionId;
    private String deviceId;
    private String startTime;
    private String endTime;
    private String loadTime;
    private String domReadyTime;
    private String firstPaintTime;
    private String networkType;
    private String appVersion;
    private String osVersion;
    private String screenSize;
    private String userAgent;
    private String resolution;
    private String ipAddress;
    private String carrier;
    private String locale;
    private String networkStatus;
    private String cpuUsage;
    private String memoryUsage;
    private String batteryLevel;
    private String fpsValue;
    private String jsErrorCount;
    private String resourceCount;
    private String extraInfo;

    public final void setPageName(String pageName) {

        this.pageName = pageName;

    }

    public final void setPageUrl(String pageUrl) {

        // Stores the normalized form; the encoding is added only in toString.
        this.pageUrl = StatUtils.normalizeUrl(pageUrl);

    }

    public final void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }

    public final void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    /**
     * Splitting with limit -1 keeps trailing empty fields, so "a|b|" gives three parts instead of
     * two, and a record whose last values are blank still counts 22. Any other count, or null
     * input, is ignored without error and leaves the earlier values in place.
     */
    public final void parse(String rawData) {
        if (rawData != null) {
            String[] parts = rawData.split("\\|", -1);
            // Positions are fixed: index 0 is the start time and index 21 the extra info. A string
            // with one field more or fewer is rejected whole.
            if (parts.length == 22) {
                this.startTime = parts[0];
                this.endTime = parts[1];
                this.loadTime = parts[2];
                this.domReadyTime = parts[3];
                this.firstPaintTime = parts[4];
                this.networkType = parts[5];
                this.appVersion = parts[6];
                this.osVersion = parts[7];
                this.screenSize = parts[8];
                this.userAgent = parts[9];
                this.resolution = parts[10];
                this.ipAddress = parts[11];
                this.carrier = parts[12];
                this.locale = parts[13];
                this.networkStatus = parts[14];
                this.cpuUsage = parts[15];
                this.memoryUsage = parts[16];
                this.batteryLevel = parts[17];
                this.fpsValue = parts[18];
                this.jsErrorCount = parts[19];
                this.resourceCount = parts[20];
                this.extraInfo = parts[21];
            }
        }
    }

    /**
     * Fields never set print as "null", since StringBuffer.append writes that for a null String.
     * Apart from the URL, fields are appended raw, so a '|' inside one of them would add a slot.
     */
    @Override
    public final String toString() {

        StringBuffer sb = new StringBuffer(100);

        sb.append(this.pageName).append("|");
        sb.append(StatUtils.encodeBase64(this.pageUrl)).append("|");
        sb.append(this.sessionId).append("|");
        sb.append(this.deviceId).append("|");
        sb.append(this.startTime).append("|");
        sb.append(this.endTime).append("|");
        sb.append(this.loadTime).append("|");
        sb.append(this.domReadyTime).append("|");
        sb.append(this.firstPaintTime).append("|");
        sb.append(this.networkType).append("|");
        sb.append(this.appVersion).append("|");
        sb.append(this.osVersion).append("|");
        sb.append(this.screenSize).append("|");
        sb.append(this.userAgent).append("|");
        sb.append(this.resolution).append("|");
        sb.append(this.ipAddress).append("|");
        sb.append(this.carrier).append("|");
        sb.append(this.locale).append("|");
        sb.append(this.networkStatus).append("|");
        sb.append(this.cpuUsage).append("|");
        sb.append(this.memoryUsage).append("|");
        sb.append(this.batteryLevel).append("|");
        sb.append(this.fpsValue).append("|");
        sb.append(this.jsErrorCount).append("|");
        sb.append(this.resourceCount).append("|");
        sb.append(this.extraInfo);

        return sb.toString();
    }
}
