/*
 * A mutable holder for one reward message, filled field by field through setters; anchor, audience
 * and imRoomId can be set but have no getter here, so only nickname, picture, type and
 * audienceType are read back. Nothing is derived inside the class: audienceType is stored exactly
 * as given and is not built from audience and type.
 */
package com.mivaro.mobile.snlive.model;

/**
 * A reward shown in the room. audienceType (the giver plus the reward type) groups repeated
 * rewards of one giver.
 */
public class RewardMsg {

    private String anchor;
    private String audience;
    private String imRoomId;
    private String nickName;
    private String picUrl;
    private String type;
    private String audienceType;

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public void setImRoomId(String imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudienceType() {
        return audienceType;
    }

    public void setAudienceType(String audienceType) {
        this.audienceType = audienceType;
    }
}
