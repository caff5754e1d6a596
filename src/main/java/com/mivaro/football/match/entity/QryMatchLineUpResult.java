/*
 * Response for the line-up request: data holds one MatchLineUpResult per team, each with starters
 * as First entries and substitutes as Bench entries. First adds a position that Bench lacks. All
 * values are strings, tag included, so home and guest are told apart by comparing the text "0" or
 * "1".
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

public class QryMatchLineUpResult extends BaseResult {
    /**
     * Teams in the order received; which entry is home is known only from each tag, not from its
     * position.
     */
    public List<MatchLineUpResult> data;

    /**
     * Both lists may come back empty, for example before line-ups are announced.
     */
    public static class MatchLineUpResult {

        /**
         * 球队Id
         */
        public String id;

        /**
         * 球队名
         */
        public String name;

        /**
         * 主客队标志 0:主队，1:客队
         */
        public String tag;

        /**
         * 首发阵容
         */
        public List<First> firstList;

        /**
         * 替补阵容
         */
        public List<Bench> benchList;

    }

    /**
     * 首发阵容
     */
    public static class First {

        /**
         * 球员Id
         */
        public String id;

        /**
         * 球员名
         */
        public String name;

        /**
         * 球员号码
         */
        public String number;

        /**
         * 球员位置
         */
        public String position;


    }

    /**
     * 替补阵容实体类
     */
    public static class Bench {

        /**
         * 球员Id
         */
        public String id;

        /**
         * 球员名
         */
        public String name;

        /**
         * 球员号码
         */
        public String number;
    }

}
