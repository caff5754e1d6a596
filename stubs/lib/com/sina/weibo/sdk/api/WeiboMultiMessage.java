package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a post of a text and a picture.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
