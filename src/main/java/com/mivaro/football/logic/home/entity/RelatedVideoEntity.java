/*
 * Holds one related video; remarkTimes is a String that InfoVideoRelatedAdapter joins with 评论.
 */
package com.mivaro.football.logic.home.entity;

import com.mivaro.football.entity.BaseEntity;

public class RelatedVideoEntity extends BaseEntity {

    public String id;
    public String title;
    public String img;
    public String publishDate;
    public String remarkTimes;
}
