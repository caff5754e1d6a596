/*
 * Holds one news item; type is a numeric string that delegates parse, and 2 selects the video row.
 */
package com.mivaro.football.logic.home.entity;

import com.mivaro.football.entity.BaseEntity;

import java.util.List;

public class InfoEntity extends BaseEntity {

    public String id;
    public long index;
    public String type;
    public String title;
    public String publishTime;
    public int remarkTimes;
    public int imgNum;
    public List<HomeImageEntity> imgList;

}
