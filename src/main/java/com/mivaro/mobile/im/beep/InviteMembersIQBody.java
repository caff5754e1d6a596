/*
 * Holds the inviter, the target room and the members to add. The member list is the caller's own
 * list, held by reference, and toJson passes the object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

import java.util.List;

/**
 * 邀请群成员（4101）
 */
public class InviteMembersIQBody implements IBody {

    private String from;
    private String roomId;
    private List<GroupMemberIQBody> members;

    public InviteMembersIQBody(String from, String roomId, List<GroupMemberIQBody> members) {
        this.from = from;
        this.roomId = roomId;
        this.members = members;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
