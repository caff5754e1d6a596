/*
 * Serializable team entry inside a match row: id, logo, name, score text starting empty, and a
 * home or guest tag.
 */
package com.mivaro.football.match.entity;

import java.io.Serializable;

public class Team implements Serializable {

    /**
     * 球队Id
     */
    public String id;

    /**
     * 球队logo
     */
    public String logo;

    /**
     * 球队名
     */
    public String name;

    /**
     * 比分(默认值为"")
     */
    public String goal = "";

    /**
     * 主客队标志 0:主队、1:客队
     */
    public String tag;

    /**
     * Starts true on every new Team.
     */
    public boolean isSuning = true;
}
