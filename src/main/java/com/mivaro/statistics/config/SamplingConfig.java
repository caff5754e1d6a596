/*
 * Holds the sampling and upload settings, which start from fixed defaults and can be overridden
 * from a JSON string in the constructor. HttpInformationEntry reads the HTTP latency threshold to
 * decide which requests keep detailed timings.
 */
package com.mivaro.statistics.config;

import android.text.TextUtils;

import com.mivaro.statistics.tools.StatisticsLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class SamplingConfig {

    private int sampling = 2;
    private int noResRatio = 60;
    private int resRatio = 30;
    private int customRatio = 100;
    private int webviewRatio = 0;
    private boolean uploadInWifi = false;
    private int webviewLatency = 0;
    /**
     * Requests whose requestTime is at or below this many milliseconds drop their phase timings in
     * HttpInformationEntry.
     */
    private int httpLatency = 1200;
    private boolean netCheck = true;

    public int getWebviewRatio() {
        return webviewRatio;
    }

    public void setWebviewRatio(int ratio) {
        this.webviewRatio = ratio;
    }

    /**
     * Reads the keys in a fixed order with getInt, which throws on a missing or non-integer key.
     * Fields read before the failure keep their JSON values and the rest keep their defaults.
     * Example: JSON with only sampling and customratio sets those two and leaves noResRatio at 60.
     * Null or empty input keeps every default.
     */
    public SamplingConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                sampling = obj.getInt("sampling");
                customRatio = obj.getInt("customratio");
                noResRatio = obj.getInt("noresratio");
                resRatio = obj.getInt("resratio");
                webviewRatio = obj.getInt("webviewRatio");
                // Flags are integers in the JSON: exactly 1 means true, and any other number means
                // false.
                uploadInWifi = obj.getInt("uploadInWifi") == 1;
                webviewLatency = obj.getInt("webviewLatency");
                httpLatency = obj.getInt("httpLatency");
                netCheck = obj.getInt("netCheck") == 1;
            } catch (JSONException e) {
                StatisticsLog.error("setting init new json error!");
            }
        }
    }

    public void setSampling(int sampling) {
        this.sampling = sampling;
    }

    public void setNoResRatio(int noResRatio) {
        this.noResRatio = noResRatio;
    }

    public void setResRatio(int resRatio) {
        this.resRatio = resRatio;
    }

    public void setCustomRatio(int customRatio) {
        this.customRatio = customRatio;
    }

    public int getSampling() {
        return sampling;
    }

    public int getNoResRatio() {
        return noResRatio;
    }

    public int getResRatio() {
        return resRatio;
    }

    public int getCustomRatio() {
        return customRatio;
    }

    public boolean isUploadInWifi() {
        return uploadInWifi;
    }

    public void setUploadInWifi(boolean uploadInWifi) {
        this.uploadInWifi = uploadInWifi;
    }

    public int getWebviewLatency() {
        return webviewLatency;
    }

    public void setWebviewLatency(int webviewLatency) {
        this.webviewLatency = webviewLatency;
    }

    public int getHttpLatency() {
        return httpLatency;
    }

    public void setHttpLatency(int httpLatency) {
        this.httpLatency = httpLatency;
    }

    public boolean isNetCheck() {
        return netCheck;
    }

    public void setNetCheck(boolean netCheck) {
        this.netCheck = netCheck;
    }
}
