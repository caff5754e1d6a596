/*
 * Holds one reminder message from the list response; its index is the paging cursor for the next
 * request.
 */
package com.mivaro.football.IM.entity;

/**
 * des : 提醒消息实体类
 */
public class NoticeMsgResult {
    public int index;
    public String content;
    public String url;
    public long createDate;
    public String createDateStr;

    public BizData bizData;

    public static class BizData{
        public String id;
    }
}
