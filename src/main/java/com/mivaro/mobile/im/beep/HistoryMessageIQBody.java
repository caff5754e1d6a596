/*
 * Holds the paging sequence and the two parties of a one-to-one chat for a history request. The
 * sequence is kept as a string, not parsed, and toJson passes the object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 拉取单聊历史消息（3202），取sequence之前的消息
 */
public class HistoryMessageIQBody implements IBody {

    private String sequence;
    private String from;
    private String to;

    public HistoryMessageIQBody(String sequence, String from, String to) {
        this.sequence = sequence;
        this.from = from;
        this.to = to;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
