/*
 * Plain data holder for a coupon in a live room. It holds activity, room and record ids, a title,
 * and reward amount and preferential values. All six fields are strings with a getter and a setter
 * that store what they are given.
 */
package com.mivaro.mobile.snlive.model;

public class SNCoupon {

    private String activityId;
    private String imRoomId; // 房间id
    private String recordId;
    /**
     * The reward amount stays a string, so a caller must parse it before doing any arithmetic and
     * must handle a null or non-numeric value itself.
     */
    private String rewardAmount;
    private String rewardsPreferential;
    private String title;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getImRoomId() {
        return imRoomId;
    }

    public void setImRoomId(String imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardsPreferential() {
        return rewardsPreferential;
    }

    public void setRewardsPreferential(String rewardsPreferential) {
        this.rewardsPreferential = rewardsPreferential;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
