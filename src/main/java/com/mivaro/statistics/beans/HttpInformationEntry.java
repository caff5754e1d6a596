/*
 * Records the timings and results of one HTTP request and writes them as a single '|'-separated
 * line. The constructor snapshots signal strength and the sampling settings from
 * StatisticsService, and startTime defaults to the moment the entry is created. While the request
 * runs, callers fill the public phase timestamps and call the setters; setFirstPkgEnd and
 * setEndTime both derive requestTime from startTime, and the first-packet value takes precedence.
 * toString then compares requestTime with the sampling HTTP latency to decide whether detailed
 * phase timings and the request head are written.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.config.SamplingConfig;
import com.mivaro.statistics.info.SystemInfo;
import com.mivaro.statistics.tools.StatUtils;
import com.mivaro.statistics.tools.StatisticsService;

public class HttpInformationEntry  {

    private long requestTime;

    private String requestHostUrl = "";

    private String statusCode = "";

    private String responseHead = "";

    private String responseLength = "";

    private String exceptionCode = "";

    private String exceptionName = "";

    private String exceptionInfo = "";

    private int maaFast = -1;

    SamplingConfig samplingConfig;

    private String signalStrength = "";

    public String getSignalStrength() {
        return signalStrength;
    }

    /**
     * On Wi-Fi the signal slot takes StatisticsService.currentProcess; on any other connection
     * type it takes sysDataCache. Both are read once here, so later network changes do not update
     * an existing entry.
     */
    public HttpInformationEntry() {
        if (SystemInfo.NetworkType.WIFI.equals(StatisticsService.getInstance().connectType)) {
            signalStrength = StatisticsService.currentProcess;
        } else {
            signalStrength = StatisticsService.sysDataCache;
        }
        samplingConfig = StatisticsService.getInstance().getSamplingSettings();
    }

    /**
     * Keeps a requestTime that was already taken from the first packet. Example: with startTime
     * 1000, setFirstPkgEnd(1300) gives 300, and setEndTime(1800) sees 300 equal to 1300 - 1000 and
     * leaves it. With no first packet, firstPkgEnd 0 gives -1000, which differs, so requestTime
     * becomes 800.
     */
    public void setEndTime(long endTime) {
        if (requestTime != firstPkgEnd - startTime) {
            this.requestTime = endTime - startTime;
        }
    }

    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    /**
     * Normalizes first, then replaces every '|' with '?', because toString separates fields with
     * '|' and a stray one would shift all later slots. A null result from normalizeUrl is stored
     * as is.
     */
    public void setRequestHostUrl(String requestHostUrl) {
        requestHostUrl = StatUtils.normalizeUrl(requestHostUrl);
        //"|"用作字段分隔符，替换为"?"
        if (requestHostUrl != null && requestHostUrl.contains("|")) {
            this.requestHostUrl = requestHostUrl.replace("|", "?");
        } else {
            this.requestHostUrl = requestHostUrl;
        }
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseHead() {
        return responseHead;
    }

    /**
     * A head longer than 500 characters is cut to its first 500 and marked with "END", so 800
     * characters become 503. Null or empty values are stored unchanged.
     */
    public void setResponseHead(String responseHead) {
        if (!TextUtils.isEmpty(responseHead) && responseHead.length() > 500) {
            this.responseHead = responseHead.substring(0, 500) + "END";
        } else {
            this.responseHead = responseHead;
        }
    }

    public String getResponseLength() {
        return responseLength;
    }

    public void setResponseLength(String responseLength) {
        this.responseLength = responseLength;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setMaaFast(int maaFast) {
        this.maaFast = maaFast;
    }


    /**
     * Set when the entry is created. setStartTime overrides it and must be called before
     * setFirstPkgEnd and setEndTime, because both subtract it.
     */
    private long startTime = System.currentTimeMillis();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 路由跟踪
     */

    private String tracerouteValue = "";

    public String getTracerouteValue() {
        return tracerouteValue;
    }

    public void setTracerouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
    }

    /**
     * Dns
     */
    private String dnsValue = "";

    public String getDnsValue() {
        return dnsValue;
    }

    public void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue;
    }

    /**
     * ping
     */
    private String pingValue = "";

    public String getPingValue() {
        return pingValue;
    }

    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    /**
     * Public phase timestamps stay 0 until set. toString writes a start/end pair only when the
     * entry passed the latency check, start is positive and end is not earlier than start.
     */
    public long dnsStart = 0;
    public long dnsEnd = 0;

    private long redirectStart = 0;

    public long getRedirectStart() {
        return redirectStart;
    }

    public void setRedirectStart(long redirectStart) {
        if (this.redirectStart == 0) {//多次重定向只取第一次
            this.redirectStart = redirectStart;
        }
    }

    public long redirectEnd = 0;
    public long connectStart = 0;
    public long connectEnd = 0;
    public long secureConnStart = 0;
    public long secureConnEnd = 0;

    /**
     * 发送请求
     */
    public long sendStart = 0;
    public long sendEnd = 0;

    /**
     * 接收首包
     */
    public long firstPkgStart = 0;

    private long firstPkgEnd = 0;


    public long getFirstPkgEnd() {
        return firstPkgEnd;
    }

    /**
     * requestTime is updated only when the first packet ends after startTime. The end value is
     * stored either way, and toString still uses it in the first-packet pair.
     */
    public void setFirstPkgEnd(long firstPkgEnd) {
        if (firstPkgEnd > startTime) {
            this.requestTime = firstPkgEnd - startTime;
        }
        this.firstPkgEnd = firstPkgEnd;
    }

    public long remainingPkgStart = 0;
    public long remainingPkgEnd = 0;

    private String requestHead = "";

    public String getRequestHead() {
        return requestHead;
    }

    public void setRequestHead(String requestHead) {
        if (!TextUtils.isEmpty(requestHead) && requestHead.length() > 500) {
            this.requestHead = requestHead.substring(0, 500) + "END";
        } else {
            this.requestHead = requestHead;
        }
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getMaaFast() {
        return maaFast;
    }

    /**
     * Produces 30 slots. First come twelve request fields, the fifth always empty. Then seven
     * start/end pairs follow, for DNS, redirect, connect, TLS, send, first packet and remaining
     * packets. Last come the request head and the ping, DNS and traceroute strings, all four
     * Base64-encoded.
     */
    @Override
    public String toString() {
        boolean pass = true;
        StringBuilder sb = new StringBuilder();
        /**
         * time
         * hostname
         * signal score
         * HttpStatus
         * "resstatis":""
         * requesttime
         * Response Length
         * Response Head
         * Exception code
         * MAAfast/normal
         * netexception-name
         * netexception-info
         * dnsstart
         * dns end
         * redicstart
         * redic end
         * connstart
         * conn end
         * secure start
         * secure end
         * send start
         * send end
         * receive start
         * receive end
         * last start
         * last end
         *   requesthead
        pingstring
        dnsstring
        trace string（traceroute执行结果）
        */
        sb.append(StatUtils.formatTime(startTime)).append("|");
        sb.append(requestHostUrl).append("|");
        sb.append(signalStrength).append("|");
        sb.append(statusCode).append("|");
        sb.append("").append("|");
        sb.append(requestTime).append("|");
        sb.append(responseLength).append("|");
        sb.append(responseHead).append("|");
        sb.append(exceptionCode).append("|");
        sb.append(maaFast).append("|");

        sb.append(exceptionName).append("|");
        sb.append(exceptionInfo);

        String spaceTime = "|" + 0 + "|" + 0;

        // Requests no slower than the configured HTTP latency lose their details. With the default
        // of 1200, a requestTime of 900 writes "0|0" for every pair and an empty request head.
        // Without a sampling config, every request passes.
        if (samplingConfig != null && requestTime <= samplingConfig.getHttpLatency()) {
            pass = false;
        }

        if (pass && dnsStart > 0 && dnsEnd >= dnsStart) {
            sb.append("|").append(dnsStart).append("|").append(dnsEnd);
        } else {
            sb.append(spaceTime);
        }

        if (pass && redirectStart > 0 && redirectEnd >= redirectStart) {
            sb.append("|").append(redirectStart).append("|").append(redirectEnd);
        } else {
            sb.append(spaceTime);
        }

        if (pass) {
            boolean connStartEndVaild = connectStart > 0 && connectEnd >= connectStart;
            boolean secureStartEndVaild = secureConnStart > 0 && secureConnEnd >= secureConnStart;
            // When both the connect and TLS pairs are valid but the TLS phase started before the
            // connect phase, only the connect pair is written.
            if (connStartEndVaild && secureStartEndVaild && connectStart > secureConnStart) {
                secureStartEndVaild = false;
            }
            if (connStartEndVaild) {
                sb.append("|").append(connectStart).append("|").append(connectEnd);
            } else {
                sb.append(spaceTime);
            }

            if (secureStartEndVaild) {
                sb.append("|").append(secureConnStart).append("|").append(secureConnEnd);
            } else {
                sb.append(spaceTime);
            }

        } else {
            sb.append(spaceTime).append(spaceTime);
        }


        if (pass && sendStart > 0 && sendEnd >= sendStart) {
            sb.append("|").append(sendStart).append("|").append(sendEnd);
        } else {
            sb.append(spaceTime);
        }

        if (pass && firstPkgStart > 0 && firstPkgEnd >= firstPkgStart) {
            sb.append("|").append(firstPkgStart).append("|").append(firstPkgEnd);
        } else {
            sb.append(spaceTime);
        }

        if (pass && remainingPkgStart > 0 && remainingPkgEnd >= remainingPkgStart) {
            sb.append("|").append(remainingPkgStart).append("|").append(remainingPkgEnd);
        } else {
            sb.append(spaceTime);
        }

        if (pass) {
            sb.append("|").append(StatUtils.encodeBase64(requestHead));
        } else {
            sb.append("|");
        }


        // Ping, DNS and traceroute results are written for every entry, whether or not it passed
        // the latency check.
        sb.append("|").append(StatUtils.encodeBase64(pingValue)).append("|").append(StatUtils.encodeBase64(dnsValue)).append("|").append(StatUtils.encodeBase64(tracerouteValue));
        return sb.toString();
    }

}
