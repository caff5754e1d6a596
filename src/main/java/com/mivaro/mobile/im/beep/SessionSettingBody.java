/*
 * Wraps one SessionSettingItemIQBody together with the user and room it applies to. The item is
 * held by reference, so setter calls made on it before toJson change what JSONUtils receives.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 更新群会话设置（4202）
 */
public class SessionSettingBody implements IBody {

    private String from;
    private String roomId;
    private SessionSettingItemIQBody userSetting;

    public SessionSettingBody(String from, String roomId, SessionSettingItemIQBody userSetting) {
        this.from = from;
        this.roomId = roomId;
        this.userSetting = userSetting;
    }

    @Override
    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
