/*
 * Plain data holder for a report about a live session. It holds a record id, living type and
 * online flag ints, an upload time string, an int app version, a device IP string, and two stream
 * URLs. Every field has a getter and a setter that store values unchanged.
 */
package com.mivaro.mobile.snlive.model;

public class UploadPauseData {

    private String recordId;
    /**
     * This int and onlineFlag carry no defined constants here and default to 0.
     */
    private int livingType;
    private int onlineFlag;
    /**
     * Kept as a string, so no time format is checked.
     */
    private String uploadTime;
    /**
     * Stored as an int, so a version held as text must be converted by the caller before setting.
     */
    private int appVersion;
    /**
     * Any string is accepted. Nothing here checks that it is an IP address.
     */
    private String deviceIP;
    /**
     * Stored separately from inputStreamUrl, and either one may be null.
     */
    private String liveUrl;
    private String inputStreamUrl;
    
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getLivingType() {
        return livingType;
    }

    public void setLivingType(int livingType) {
        this.livingType = livingType;
    }

    public int getOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(int onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getInputStreamUrl() {
        return inputStreamUrl;
    }

    public void setInputStreamUrl(String inputStreamUrl) {
        this.inputStreamUrl = inputStreamUrl;
    } 

}
