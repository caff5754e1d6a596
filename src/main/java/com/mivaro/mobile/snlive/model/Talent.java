/*
 * A mutable profile record filled through setters; custNo, title and sid can be set but have no
 * getter here. fansCount is kept as the text sent, not a number. type is an int that starts at 0,
 * so a profile whose setType never ran reads as type 0.
 */
package com.mivaro.mobile.snlive.model;

/**
 * The anchor's talent profile; type 0 marks an anchor whose product links carry a trace id.
 */
public class Talent {

    private String custNo;
    private String faceUrl;
    private String nick;
    private String talentId;
    private String title;
    private String fansCount;
    private int type;
    private String sid;

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTalentId() {
        return talentId;
    }

    public void setTalentId(String talentId) {
        this.talentId = talentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
