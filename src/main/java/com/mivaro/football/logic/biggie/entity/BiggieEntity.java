/*
 * One bigshot profile as read from replies; numeric-looking values such as count and isVIP arrive
 * as strings, while index is a long.
 */
package com.mivaro.football.logic.biggie.entity;

public class BiggieEntity {

    public String  custNo;
    public long index;// 1,
    public String  face;
    public String  nick;
    public String  desc;//":"大咖简介",
    public String  isVIP;
    public String  count;//":"3",
    public String  lastUpdateTime;
    public String  signature;
}
