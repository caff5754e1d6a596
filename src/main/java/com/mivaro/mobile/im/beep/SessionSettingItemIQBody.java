/*
 * Setting values are filled one at a time through setters, and any field left unset stays null.
 * The class has no getters and no constructor arguments.
 */
package com.mivaro.mobile.im.beep;

/**
 * 群会话设置项，设置值都以字符串发送
 */
public class SessionSettingItemIQBody {

    private String userName;
    private String top;
    private String saved;
    private String isNotice;
    private String apns;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    public void setIsNotice(String isNotice) {
        this.isNotice = isNotice;
    }

    public void setApns(String apns) {
        this.apns = apns;
    }
}
