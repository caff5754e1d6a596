/*
 * Data holder for a comment's parent: id, content, two type strings, author.
 */
package com.mivaro.football.logic.mine.entity;

public class CommentParent {
    public String content;
    public String id;
    public String newType;
    public String type;
    public UserBaseInfo userInfo;
}
