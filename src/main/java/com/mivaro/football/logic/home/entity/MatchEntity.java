/*
 * Holds one match's fields as strings, including status, collect state and ticket URL, with the
 * competing teams kept in teamList.
 */
package com.mivaro.football.logic.home.entity;

import com.mivaro.football.entity.BaseEntity;
import com.mivaro.football.match.entity.Team;

import java.util.List;

public class MatchEntity extends BaseEntity {

    public String collectId;
    public String status;
    public String collectStatus;
    public String id;
    public String name;
    public String field;
    public String season;
    public String matchDate;
    public String channelId;
    public String ticketUrl;
    public List<Team> teamList;
}
