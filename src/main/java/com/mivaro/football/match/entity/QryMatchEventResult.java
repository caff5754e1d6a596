package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

/**
 * title is fixed locally. A title key in the response would overwrite it.
 */
public class QryMatchEventResult extends BaseResult {
    //写死事件
    public String title = "事件";

    public List<MatchEventResult> data;

    /**
     * eventType is an int, so a missing value reads as 0, which matches none of the listed types 1
     * to 6. eventType2 is a String whose codes differ per eventType.
     */
    public static class MatchEventResult {
        /**
         * 时间
         */
        public String eventTime;

        /**
         * 事件球队Id
         */
        public String teamId;

        /**
         * 球队名
         */
        public String teamName;

        /**
         * 事件主类型
         */
        public int eventType;

        /*
        * 事件类型
        * 1:进球
        2：助攻
        3:乌龙球
        4：牌
        5：入选换人
        6：点球
        */

        /**
         * 事件子类型
         */
        /*
        电视转播：
        未设置：“”-2
        ：“否”-0
        ：“是”-1
        进球：
        ：“”-2
        ：“乌龙球”-0
        ：“直接进球”-1
        点球：
        ：“”-2
        ：“否”-0
        ：“是”-1
        黄卡：
        ：“”-2
        ：“”-0
        ：“”-1
        ：“第二张黄牌”-3
        事件主类型助攻：
        ：点球-2
        ：直接进球-1
        */
        public String eventType2;

        /**
         * 球员名
         */
        public String player;

        /**
         * 换人球员名
         */
        public String player2;

        /**
         * 若是助攻表示进球球员
         */
        public String eventName2;
    }
}
