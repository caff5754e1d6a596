/*
 * Holds the requester, the room and the member who leaves, all fixed at construction; toJson
 * passes the object to JSONUtils with no checks.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 退出群组或踢出成员（4104），memberId为离开的成员
 */
public class QuitGroupIQBody implements IBody {

    private String from;
    private String roomId;
    private String memberId;

    public QuitGroupIQBody(String from, String roomId, String memberId) {
        this.from = from;
        this.roomId = roomId;
        this.memberId = memberId;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
