/*
 * Holds the requester and the room whose member list is wanted, both fixed at construction; toJson
 * passes this object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 查询群成员（4302）
 */
public class QueryGroupMembersIQBody implements IBody {

    private String from;
    private String roomId;

    public QueryGroupMembersIQBody(String from, String roomId) {
        this.from = from;
        this.roomId = roomId;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
