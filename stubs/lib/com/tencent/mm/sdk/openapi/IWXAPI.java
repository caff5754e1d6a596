package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat open SDK (not served by any registry): the handle on the WeChat app,
 * with the members the app calls.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * Hands the message to the WeChat app; false when it is not installed.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
