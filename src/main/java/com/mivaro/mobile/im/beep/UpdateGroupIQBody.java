/*
 * Holds the requester, the room and its new name, all fixed at construction; toJson passes the
 * object to JSONUtils without checking the name.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 修改群名称（4201）
 */
public class UpdateGroupIQBody implements IBody {

    private String from;
    private String roomId;
    private String roomName;

    public UpdateGroupIQBody(String from, String roomId, String roomName) {
        this.from = from;
        this.roomId = roomId;
        this.roomName = roomName;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
