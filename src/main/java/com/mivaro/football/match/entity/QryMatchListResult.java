/*
 * Response for the match list, plus the text codes for match status, collected state and home or
 * guest side that callers compare against. data holds a sysDate and matchList rows.
 * MatchListResult is one fixture row; it implements Serializable and can also be built from a
 * MatchEntity by copying its fields one by one.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.home.entity.MatchEntity;

import java.io.Serializable;
import java.util.List;

public class QryMatchListResult extends BaseResult {

    /**
     * Holds "1", the same text as STARTING, HAS_COLLECT and GUEST_TEAM, so the constant chosen
     * only records which field is being tested.
     */
    public static final String CURRENT_MATCH = "1";
    /**
     * 比赛结束标志 0:未开赛、1:进行中、2:已结束
     */
    public static final String NO_START = "0";
    public static final String STARTING = "1";
    public static final String END = "2";
    /**
     * 该场比赛是否已收藏 0:未收藏、1:已收藏
     */
    public static final String HAS_COLLECT = "1";
    public static final String NOT_COLLECT = "0";
    /**
     * 当前比赛标志 0:主场比赛、1:客场比赛
     */
    public static final String HOME_TEAM = "0";
    public static final String GUEST_TEAM = "1";
    /**
     * Holds the server time string alongside the rows.
     */
    public MatchResult data;

    public static class MatchResult {
        /**
         * 系统时间
         */
        public String sysDate;

        /**
         * Rows in the order received.
         */
        public List<MatchListResult> matchList;
    }

    /**
     * One fixture row, used both for parsed replies and for rows built from a MatchEntity.
     */
    public static class MatchListResult implements Serializable {

        /**
         * 某轮比赛赛程和轮次
         */
        public String title;

        public String leagueId;
        public String field;

        /**
         * 标签(不取)
         */
        public String flag;

        /**
         * 周几
         */
        public String weekDay;

        /**
         * 比赛时间
         */
        public String matchDate;
        /**
         * Team entries for this match; each Team's tag tells home from guest.
         */
        public List<Team> teamList;
        public String season;

        /**
         * 比赛id
         */
        public String id;

        /**
         * 比赛状态
         */
        public String status;

        /**
         * 比赛名
         */
        public String name;

        /**
         * 比赛票务地址
         */
        public String ticketUrl;

        /**
         * 用户是否收藏该场比赛
         */
        public String collectStatus;

        /**
         * Set alongside collectStatus.
         */
        public String collectId;

        /**
         * Declaring the MatchEntity constructor removes Java's implicit no-argument one, so it is
         * declared here to keep an empty row constructible.
         */
        public MatchListResult() {

        }

        /**
         * 由MatchEntity初始化
         *
         * @param entity
         */
        public MatchListResult(MatchEntity entity) {
            // leagueId takes the entity's channelId; title, flag and weekDay are not copied and
            // stay null.
            this.leagueId = entity.channelId;
            this.field = entity.field;
            this.matchDate = entity.matchDate;
            // The list reference is assigned, not copied, so this row and the entity share one
            // list and a change through either shows in both.
            this.teamList = entity.teamList;
            this.season = entity.season;
            this.id = entity.id;
            this.status = entity.status;
            this.name = entity.name;
            this.ticketUrl = entity.ticketUrl;
            this.collectStatus = entity.collectStatus;
            this.collectId = entity.collectId;
        }
    }
}
