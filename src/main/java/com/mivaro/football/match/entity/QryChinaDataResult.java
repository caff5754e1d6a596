/*
 * Response for the league scoreboard: data lists one ChinaDataResult per team row, with every
 * figure kept as the text received. The row type implements Serializable, so a row can be written
 * whole with Java serialization.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class QryChinaDataResult extends BaseResult {
    /**
     * Rows stay in the order received; order holds the rank as a String, so sorting on it compares
     * text, putting "10" before "2".
     */
    public List<ChinaDataResult> data;

    /**
     * Rank, team, match count, win, draw and loss counts, goals for and against, and points, all
     * as strings.
     */
    public static class ChinaDataResult implements Serializable{
        /**
         * 排名
         */
        public String order;

        /**
         * 球队Id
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
    }
}
