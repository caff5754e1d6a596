/*
 * Data holder for a comment: its text, author, date, index, praise and report flags, and a
 * CommentParent.
 */
package com.mivaro.football.logic.mine.entity;

public class Comment {
    public String content;
    public String createDate;
    public String id;
    public int index;
    public CommentParent parent;
    public boolean praise;
    public String praiseTotal;
    public boolean report;
    public UserBaseInfo userInfo;
}
