/*
 * Wraps one user id; unlike the request bodies, it has no toJson.
 */
package com.mivaro.mobile.im.beep;

/**
 * 群成员（创建群组、邀请成员时的成员列表项）
 */
public class GroupMemberIQBody {

    private String userId;

    public GroupMemberIQBody(String userId) {
        this.userId = userId;
    }
}
