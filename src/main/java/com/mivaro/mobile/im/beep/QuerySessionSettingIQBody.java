/*
 * Holds the requester and the room whose session settings are asked for, both fixed at
 * construction; toJson passes the object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 查询群会话设置（4303）
 */
public class QuerySessionSettingIQBody implements IBody {

    private String from;
    private String roomId;

    public QuerySessionSettingIQBody(String from, String roomId) {
        this.from = from;
        this.roomId = roomId;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
