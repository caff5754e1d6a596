/*
 * Serializable squad entry with id, name, photo, goals and shirt number, all as text.
 */
package com.mivaro.football.match.entity;

import java.io.Serializable;

public class TeamPlayer implements Serializable{
    /**
     * 球员ID
     */
    public String id;

    /**
     * 球员名字
     */
    public String name;

    /**
     * 个人头像
     */
    public String face;

    /**
     * 球队进球数
     */
    public String goal;
    /**
     * 球衣号码
     */
    public String number;
}
