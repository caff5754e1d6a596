package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (not served by any registry): the request that sends a message
 * to a chat (session) or to the moments (timeline).
 */
public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
