package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a failed authorization or post.
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
