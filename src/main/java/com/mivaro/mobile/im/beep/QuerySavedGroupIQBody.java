/*
 * Carries only the id of the requesting user; toJson passes this object to JSONUtils.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 查询保存到通讯录的群组（4301）
 */
public class QuerySavedGroupIQBody implements IBody {

    private String from;

    public QuerySavedGroupIQBody(String from) {
        this.from = from;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
