/*
 * Holds the five strings of a friend add or confirm request, stored unchanged by the constructor;
 * toJson passes the whole object to JSONUtils. No field is checked, so nulls reach JSONUtils as
 * they are.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 添加好友/确认好友（2302），type为subscribe或subscribed
 */
public class FriendsAddIQBody implements IBody {

    private String from;
    private String to;
    private String type;
    private String status;
    private String data;

    public FriendsAddIQBody(String from, String to, String type, String status, String data) {
        this.from = from;
        this.to = to;
        this.type = type;
        this.status = status;
        this.data = data;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
