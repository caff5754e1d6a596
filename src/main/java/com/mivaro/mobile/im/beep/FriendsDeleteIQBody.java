/*
 * Names the user who removes a friend and the friend being removed; there are no setters, and
 * toJson passes the object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 删除好友（2303）
 */
public class FriendsDeleteIQBody implements IBody {

    private String from;
    private String to;

    public FriendsDeleteIQBody(String from, String to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
