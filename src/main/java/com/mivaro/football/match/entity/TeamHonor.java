/*
 * Serializable honour entry: year won, competition name and title count, all text.
 */
package com.mivaro.football.match.entity;

import java.io.Serializable;

public class TeamHonor implements Serializable{
    /**
     * 所得年份
     */
    public String honorDate;

    /**
     * 赛事名称
     */
    public String content;

    /**
     * 总共得冠
     */
    public String total;
}
