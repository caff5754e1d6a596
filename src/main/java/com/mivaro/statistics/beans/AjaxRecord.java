/*
 * Collects one ajax call. Setters fill the page, session, device and normalized URL, and parse
 * fills the other six fields. toString joins all ten in a fixed order, with url and errorMsg
 * passed through StatUtils.encodeBase64. Fields never set print as "null".
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatUtils;

/**
 * WebView页面内的ajax请求记录。四个字段直接设置，六个字段由"|"分隔的字符串解析；toString输出全部10个字段
 */
public final class AjaxRecord {
    private String pageName;
    private String sessionId;
    private String deviceId;
    private String url;
    private String method;
    private String status;
    private String startTime;
    private String duration;
    private String size;
    private String errorMsg;

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setUrl(String url) {
        // Stores the URL already normalized; toString then encodes this stored value.
        this.url = StatUtils.normalizeUrl(url);
    }

    /**
     * 只接受恰好6段的数据：method|status|startTime|duration|size|errorMsg
     */
    public final void parse(String rawData) {
        if (rawData != null) {
            // A limit of -1 keeps trailing empty fields, so "GET|200|t|5|10|" yields 6 parts with
            // an empty errorMsg; without it there would be 5 parts and the data would be ignored.
            String[] parts = rawData.split("\\|", -1);
            // Any other count leaves all six fields unchanged; a "|" inside the error text gives 7
            // parts and drops the whole line.
            if (parts.length == 6) {
                this.method = parts[0];
                this.status = parts[1];
                this.startTime = parts[2];
                this.duration = parts[3];
                this.size = parts[4];
                this.errorMsg = parts[5];
            }
        }
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer(100);
        // The output order differs from the parse order: pageName, url, sessionId and deviceId
        // come first, then the six parsed values.
        sb.append(this.pageName).append("|");
        // url and errorMsg are the only fields encoded here; the other eight are written as they
        // are.
        sb.append(StatUtils.encodeBase64(this.url)).append("|");
        sb.append(this.sessionId).append("|");
        sb.append(this.deviceId).append("|");
        sb.append(this.method).append("|");
        sb.append(this.status).append("|");
        sb.append(this.startTime).append("|");
        sb.append(this.duration).append("|");
        sb.append(this.size).append("|");
        sb.append(StatUtils.encodeBase64(this.errorMsg));
        return sb.toString();
    }
}
