/*
 * Holds the requester and the user whose settings are asked for, as two separate ids; toJson
 * passes this object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 查询用户设置（2002）
 */
public class QuerySettingBody implements IBody {

    private String from;
    private String userId;

    public QuerySettingBody(String from, String userId) {
        this.from = from;
        this.userId = userId;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
