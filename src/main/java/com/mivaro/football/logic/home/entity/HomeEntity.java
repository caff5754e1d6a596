/*
 * Holds one home-feed entry's fields; unlike InfoEntity it does not extend BaseEntity and keeps
 * remarkTimes as a String.
 */
package com.mivaro.football.logic.home.entity;

import java.util.List;

public class HomeEntity {

    public String id;
    public long index;
    public String type;
    public String nick;
    public String title;
    public String publishTime;
    public String remarkTimes;
    public int imgNum;
    public String clubName;
    public String during;
    public String status;
    public String lable;
    public String describe;
    public List<HomeImageEntity> imgList;
}
