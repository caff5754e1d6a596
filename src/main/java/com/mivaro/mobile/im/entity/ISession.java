package com.mivaro.mobile.im.entity;

/**
 * Integer codes for session kinds (chat 0, system 3, group 5). The remaining codes cover on/off
 * session settings, visibility and whether another session follows, each given as a 0/1 pair.
 */
public interface ISession {
    /**
     * Type values are not contiguous; 1, 2 and 4 are unused here.
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_SYSTEM = 3;
    public static final int TYPE_GROUP = 5;
    // 消息不置顶
    public static final int SETTING_UNTOP = 0;
    // 消息置顶
    public static final int SETTING_TOP = 1;
    // 不推送
    public static final int SETTING_UNAPNS = 0;
    // 推送
    public static final int SETTING_APNS = 1;
    // 不保存联系人
    public static final int SETTING_UNSAVED = 0;
    // 保存联系人
    public static final int SETTING_SAVED = 1;
    // 不提示音，不震动
    public static final int SETTING_UNNOTICE = 0;
    // 提示音，振动
    public static final int SETTING_NOTICE = 1;
    // 会话不可见
    public static final int INVISIBLE = 0;
    // 会话可见
    public static final int VISIBLE = 1;
    // 没有下一个会话
    public static final int NONEXT = 0;
    // 有下一个回话
    public static final int NEXT = 1;
}
