/*
 * Carries only the id of the user asking for the list; toJson passes this object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 请求好友列表（2304）
 */
public class QueryFriendListBody implements IBody {

    private String from;

    public QueryFriendListBody(String from) {
        this.from = from;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
