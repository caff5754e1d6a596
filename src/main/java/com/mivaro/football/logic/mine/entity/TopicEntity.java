/*
 * Data holder for a topic: text fields, author, image strings, counts, topFlag and a string index.
 */
package com.mivaro.football.logic.mine.entity;

public class TopicEntity {
    public String clubName;
    public String content;
    public String createDate;
    public String id;
    public String remarkTotal;
    public String title;
    public String imgs;
    public String uuids;
    public UserBaseInfo userInfo;
    public int topFlag;
    public int imgCount;
    public String index;
}
