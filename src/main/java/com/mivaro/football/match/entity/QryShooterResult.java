/*
 * Response for the goals board, and also for the assist request: one ShooterResult per ranked
 * player, with team, player, goals and assists kept as text.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

public class QryShooterResult extends BaseResult {
    /**
     * Rows in the order received; order holds the rank as text.
     */
    public List<ShooterResult> data;

    /**
     * Goal and assist counts are strings, so they must be parsed before any arithmetic.
     */
    public static class ShooterResult {
        /*球队id*/
        public String teamId;

        /**
         * 排名
         */
        public String order;

        /**
         * 球队logo
         */
        public String logo;

        /**
         * 球队名
         */
        public String teamName;

        /**
         * 球员Id
         */
        public String playerId;

        /*球员名*/
        public String playerName;

        /**
         * 进球
         */
        public String goalsNum;

        /**
         * 助攻
         */
        public String assistsNum;
    }
}
