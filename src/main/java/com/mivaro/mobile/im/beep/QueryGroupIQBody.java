/*
 * Holds the requester and the room whose information is asked for; there are no setters, and
 * toJson passes the object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 查询群组信息（4304）
 */
public class QueryGroupIQBody implements IBody {

    private String from;
    private String roomId;

    public QueryGroupIQBody(String from, String roomId) {
        this.from = from;
        this.roomId = roomId;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
