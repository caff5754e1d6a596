/*
 * Mutable holder for one WebView script error. The setters fill it field by field, and toString
 * then flattens it into one "|"-separated line. The page address, message and script source are
 * Base64-encoded on output, so their free text cannot add separators; the other fields go in as
 * given.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatUtils;

/**
 * WebView页面的js错误：页面名|Base64页面地址|会话|设备|时间|Base64错误信息|Base64脚本地址|行号
 */
public final class JsErrorEntry {
    private String pageName;
    private String pageUrl;
    private String sessionId;
    private String deviceId;
    private String time;
    private String message;
    private String source;
    private String line;

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public final void setPageUrl(String pageUrl) {
        this.pageUrl = StatUtils.normalizeUrl(pageUrl);
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setLine(String line) {
        this.line = line;
    }

    @Override
    public final String toString() {
        // encodeBase64 turns null or empty into "", while unset unencoded fields print as "null".
        // NO_WRAP output has no line breaks, so the record stays on one line.
        StringBuffer sb = new StringBuffer(100);
        sb.append(this.pageName).append("|");
        sb.append(StatUtils.encodeBase64(this.pageUrl)).append("|");
        sb.append(this.sessionId).append("|");
        sb.append(this.deviceId).append("|");
        sb.append(this.time).append("|");
        sb.append(StatUtils.encodeBase64(this.message)).append("|");
        sb.append(StatUtils.encodeBase64(this.source)).append("|");
        sb.append(this.line);
        return sb.toString();
    }
}
