package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served): the platforms a page can be shared to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
