package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the text of a post.
 */
public class TextObject {
    public String text;
}
