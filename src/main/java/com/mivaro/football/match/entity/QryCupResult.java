/*
 * Response for the cup scoreboard. data lists CupResult stages; each stage names its round in
 * roundSetName and carries two lists, rankings1 with RankingList1 ties between two teams and
 * rankings2 with RankingList2 groups. Each group holds RankList team rows with the league table's
 * columns plus an assist count. Figures are kept as strings, and groups is the one int field.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

public class QryCupResult extends BaseResult {

    public List<CupResult> data;

    /**
     * A stage can fill either list or both; code reading it should handle either list being null
     * or empty.
     */
    public static class CupResult {
        public String roundSetName;
        /**
         * Held as an int, unlike the other figures, which are text.
         */
        public int groups;
        public List<RankingList1> rankings1;
        public List<RankingList2> rankings2;
    }

    /**
     * One tie between a home and a guest team; both score fields start as the empty string rather
     * than null, so an unplayed tie can show a blank score.
     */
    public static class RankingList1 {
        /**
         * 主队队伍id
         */
        public String homeTeamId;

        /**
         * 主队队名
         */
        public String homeTeamName;

        /**
         * 主队头像
         */
        public String homeImg;

        /**
         * 主队比分
         */
        public String homeTeamScore = "";

        /**
         * 客队vid
         */
        public String guestTeamId;

        /**
         * 客队队名
         */
        public String guestTeamName;

        /**
         * 客队头像
         */
        public String guestImg;

        /**
         * 客队比分
         */
        public String guestTeamScore = "";


        /**
         * 总共几局
         */
        public String totalFlag;

        /**
         * matchId
         */
        public String matchId;


        /**
         * 比赛时间
         */
        public String matchDatetime;
    }

    /**
     * One named group and its table.
     */
    public static class RankingList2 {
        /**
         * 组别名称
         */
        public String groupName;
        /**
         * Team rows of this group, in the order received.
         */
        public List<RankList> rankList;
    }

    /**
     * Same columns as a league scoreboard row, plus assistsNum.
     */
    public static class RankList {

        /**
         * 排名
         */
        public String order;

        /**
         * 队伍Id
         */
        public String teamId;

        /**
         * 队伍头像
         */
        public String img;

        /**
         * 队名
         */
        public String teamName;

        /**
         * 已比赛
         */
        public String matchNum;

        /**
         * 胜
         */
        public String winNum;

        /**
         * 平
         */
        public String drawNum;

        /**
         * 负
         */
        public String loseNum;

        /**
         * 进球
         */
        public String goalsNum;


        /**
         * 失球
         */
        public String loseGoalsNum;

        /**
         * 积分
         */
        public String score;

        /**
         * 助攻次数
         */
        public String assistsNum;
    }

}
