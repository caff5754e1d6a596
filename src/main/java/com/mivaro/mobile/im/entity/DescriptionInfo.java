/*
 * Collects when and why the previous connection ended and which network is in use, filled through
 * setters; only timestamp has a getter, and the json form comes from handing the whole object to
 * JSONUtils.
 */
package com.mivaro.mobile.im.entity;

import com.mivaro.mobile.util.JSONUtils;

/**
 * 登录描述信息：上次断开的时间、原因（"0" 主动断开，"1" 连接失败）和当前网络类型。
 * toString()即为登录报文中的description（json）
 */
public class DescriptionInfo extends BaseObject {

    private static final long serialVersionUID = 1L;

    private String timestamp;
    private String reason;
    private String network;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return JSONUtils.toJson(this);
    }
}
