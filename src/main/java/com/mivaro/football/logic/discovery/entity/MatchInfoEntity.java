/*
 * Holds a goal string and a list of teams; each TeamInfoEntity carries a logo, a name and a tag
 * string.
 */
package com.mivaro.football.logic.discovery.entity;

import com.mivaro.football.entity.BaseEntity;

import java.util.List;

public class MatchInfoEntity extends BaseEntity{
    public String goal;
    public List<TeamInfoEntity> teamList;
    public static class TeamInfoEntity{
        public String logo;
        public String name;
        public String tag;
    }

}
