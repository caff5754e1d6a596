/*
 * Plain data holder for one camera stream in a session's VRDetail list. It holds a camera
 * description, a channel id, a dimension, FLV, M3U8, replay and RTMP URLs, a stream name, a split
 * direction and a view angle. Each of the ten fields has a getter and a setter that store the
 * value as given.
 */
package com.mivaro.mobile.snlive.model;

public class VRDetail {

    private String cameraDesc;
    private String channelWebId;
    /**
     * This int and the other two int fields default to 0 when never set. No allowed values are
     * defined here.
     */
    private int dimension;
    /**
     * The four URL fields are independent of each other, so any of them may be null while the
     * others are set.
     */
    private String flvUrl;
    private String m3u8Url;
    private String replayUrl;
    private String rtmpUrl;
    /**
     * A plain string, so nothing ties it to the URLs above.
     */
    private String streamName;
    /**
     * Any int is stored as given, with no range check.
     */
    private int splitDirection;
    /**
     * Stored with no bounds, so negative or very large values are kept unchanged.
     */
    private int viewAngle;

    public String getCameraDesc() {
        return cameraDesc;
    }

    public void setCameraDesc(String cameraDesc) {
        this.cameraDesc = cameraDesc;
    }

    public String getChannelWebId() {
        return channelWebId;
    }

    public void setChannelWebId(String channelWebId) {
        this.channelWebId = channelWebId;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public int getSplitDirection() {
        return splitDirection;
    }

    public void setSplitDirection(int splitDirection) {
        this.splitDirection = splitDirection;
    }

    public int getViewAngle() {
        return viewAngle;
    }

    public void setViewAngle(int viewAngle) {
        this.viewAngle = viewAngle;
    }
}
