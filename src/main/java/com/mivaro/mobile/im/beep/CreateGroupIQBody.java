/*
 * Holds the creator, the group name and the members of a new group, all set only by the
 * constructor; toJson passes the object itself to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

import java.util.List;

/**
 * 创建群组（4001）
 */
public class CreateGroupIQBody implements IBody {

    private String from;
    private String roomName;
    private List<GroupMemberIQBody> members;

    public CreateGroupIQBody(String from, String roomName, List<GroupMemberIQBody> members) {
        this.from = from;
        this.roomName = roomName;
        this.members = members;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
