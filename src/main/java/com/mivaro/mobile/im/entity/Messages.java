/*
 * Models one chat message: its session, sender, receiver, type, body, time and delivery flags, set
 * and read through plain accessors. Ordering compares only the time field, so sorting a list puts
 * smaller times first. isMySelf decides ownership by passing from to IMCommonUtil.
 */
package com.mivaro.mobile.im.entity;

import com.mivaro.mobile.util.IMCommonUtil;

/**
 * 一条聊天消息。type取IMessages的TYPE_码，status取SEND_码，content为文本或各类型的json。
 * 按时间排序
 */
public class Messages extends BaseObject implements IMessages, Comparable<Messages> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String sessionId;
    private int sessionType;
    private String from;
    private String to;
    private int type;
    private String content;
    private long time;
    private int status;
    private int isRead;
    private int receipt;
    private int offline;
    private String sequence;

    /** 原发送方 */
    public String sender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * 是否自己发出的消息
     */
    public boolean isMySelf() {
        // The result depends only on from; a message whose from was never set passes null to
        // IMCommonUtil.isMySelf.
        return IMCommonUtil.isMySelf(from);
    }

    @Override
    public int compareTo(Messages another) {
        // Branches instead of subtracting, so times far apart cannot overflow an int result; e.g.
        // times 5 and 9 give -1, and equal times give 0. Because only time is compared, two
        // different messages sent at the same time compare equal, and a sorted set using this
        // order keeps only one of them.
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }
}
