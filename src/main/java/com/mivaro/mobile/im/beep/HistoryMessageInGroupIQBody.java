/*
 * Has the same shape as the one-to-one history body but names a room instead of a peer. The
 * sequence stays a string, and toJson passes the object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 拉取群聊历史消息（3202），取sequence之前的消息
 */
public class HistoryMessageInGroupIQBody implements IBody {

    private String sequence;
    private String from;
    private String roomId;

    public HistoryMessageInGroupIQBody(String sequence, String from, String roomId) {
        this.sequence = sequence;
        this.from = from;
        this.roomId = roomId;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
