/*
 * Plain data holder for one live session. It holds the anchor's customer number, name, picture and
 * description, cover images, FLV, M3U8 and replay URLs, and several int flags and counts. It also
 * holds a top-audience list of UserInfo, a float duration, and a list of VRDetail camera entries.
 * Each of the 24 fields has a getter and a setter. The setters store what they receive without
 * checks, and the list setters keep the caller's List reference rather than a copy.
 */
package com.mivaro.mobile.snlive.model;

import com.mivaro.mobile.imlib.model.UserInfo;

import java.util.List;

/**
 * Snlive Bean
 *
 */
public class SnLiveDetail {

    /**
     * A string like the other id fields here, so an empty or null value is not rejected.
     */
    private String anchorCustNo;
    private String coverUrl;
    private String flvUrl;
    private String anchorHeadPic;
    private String labelName;
    private String location;
    /**
     * Stored separately from flvUrl, and each is null until set.
     */
    private String m3u8StreamUrl;
    private String anchorNickName;

    /**
     * This int and the other int flags below have no constants defined here. An unset value reads
     * as 0.
     */
    private int onlineFlag;
    private String recordId;
    private int streamSource;
    private String title;
    private String topicId;
    /**
     * An int count that defaults to 0 and is stored unchecked, including negative values.
     */
    private int mockCount;
    /**
     * Null until set. Because the setter keeps the given list, later changes to that list are
     * visible through the getter.
     */
    private List<UserInfo> topAudienceList;
    /**
     * The getter and setter keep the m prefix in their names, as getmReplayUrl and setmReplayUrl.
     */
    private String mReplayUrl;
    private String mLatestVersion;
    private String contentId;
    private String anchorDesc;
    private String preLiveCoverUrl;
    /**
     * A float that defaults to 0.0. No unit is enforced in this class.
     */
    private float videoTotalDuration;	// 直播时长
    private int liveType;
    /**
     * Each VRDetail describes one camera stream. The list is null until set and may be empty.
     */
    private List<VRDetail> vrDetailList;
    private int  conferenceFlag; // 多主播标识

    /**
     * The accessor names keep the field's m prefix, as getmLatestVersion and setmLatestVersion,
     * the same as mReplayUrl.
     */
    public String getmLatestVersion() {
        return mLatestVersion;
    }

    public void setmLatestVersion(String mLatestVersion) {
        this.mLatestVersion = mLatestVersion;
    }

    /**
     * Declared as the last field but accessed first. It is a plain int that is 0 when unset.
     */
    public int getConferenceFlag() {
        return conferenceFlag;
    }

    public void setConferenceFlag(int conferenceFlag) {
        this.conferenceFlag = conferenceFlag;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAnchorCustNo() {
        return anchorCustNo;
    }

    public void setAnchorCustNo(String anchorCustNo) {
        this.anchorCustNo = anchorCustNo;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }

    public String getAnchorHeadPic() {
        return anchorHeadPic;
    }

    public void setAnchorHeadPic(String anchorHeadPic) {
        this.anchorHeadPic = anchorHeadPic;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getM3u8StreamUrl() {
        return m3u8StreamUrl;
    }

    public void setM3u8StreamUrl(String m3u8StreamUrl) {
        this.m3u8StreamUrl = m3u8StreamUrl;
    }

    public String getAnchorNickName() {
        return anchorNickName;
    }

    public void setAnchorNickName(String anchorNickName) {
        this.anchorNickName = anchorNickName;
    }

    public int getOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(int onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getStreamSource() {
        return streamSource;
    }

    public void setStreamSource(int streamSource) {
        this.streamSource = streamSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getMockCount() {
        return mockCount;
    }

    public void setMockCount(int mockCount) {
        this.mockCount = mockCount;
    }

    /**
     * Returns the stored reference itself, so a caller that changes it changes this object's list.
     */
    public List<UserInfo> getTopAudienceList() {
        return topAudienceList;
    }

    public void setTopAudienceList(List<UserInfo> topAudienceList) {
        this.topAudienceList = topAudienceList;
    }

    public String getmReplayUrl() {
        return mReplayUrl;
    }

    public void setmReplayUrl(String mReplayUrl) {
        this.mReplayUrl = mReplayUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAnchorDesc() {
        return anchorDesc;
    }

    public void setAnchorDesc(String anchorDesc) {
        this.anchorDesc = anchorDesc;
    }

    public String getPreLiveCoverUrl() {
        return preLiveCoverUrl;
    }

    public void setPreLiveCoverUrl(String preLiveCoverUrl) {
        this.preLiveCoverUrl = preLiveCoverUrl;
    }

    public float getVideoTotalDuration() {
        return videoTotalDuration;
    }

    public void setVideoTotalDuration(float videoTotalDuration) {
        this.videoTotalDuration = videoTotalDuration;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    /**
     * Returns the stored list or null. Callers must check for null before iterating.
     */
    public List<VRDetail> getVrDetailList() {
        return vrDetailList;
    }

    public void setVrDetailList(List<VRDetail> vrDetailList) {
        this.vrDetailList = vrDetailList;
    }
}
