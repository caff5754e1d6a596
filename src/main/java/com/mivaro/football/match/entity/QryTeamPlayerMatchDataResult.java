/*
 * Player match history response: one entry per match with its date, match name and team name, plus
 * a summary list of key and value pairs. value is an int, while every other field is a string.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

public class QryTeamPlayerMatchDataResult extends BaseResult {
    /**
     * Matches in the order received.
     */
    public List<TeamPlayerMatchDataResult> data;

    public static class TeamPlayerMatchDataResult {
        public String matchDate;
        //球员参与的那场比赛名
        public String matchName;
        //球员加入的那个球队名
        public String teamName;
        /**
         * Per-match counts for this player.
         */
        public List<Summary> summary;
    }

    /**
     * key is text and value a count, so events with no occurrence may simply be absent.
     */
    public static class Summary {
        /**
         * 球员参与的事件类型
         */
        /*
        ：‘'绿色背景’
        ：‘死亡之眼’-1
        ：‘黄卡’-2
        ：‘进球’-3
        :助攻-4
        ：红卡-5
        ：两黄变一红-6
        ：乌龙球-7*/
        //个人数据Key
        public String key;

        //个人数据值
        public int value;
    }
}
