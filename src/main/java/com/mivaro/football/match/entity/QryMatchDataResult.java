/*
 * Response for match technical statistics: each MatchDataResult pairs a stat key with home and
 * guest Values read from the JSON keys "0" and "1"; title is a fixed label.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QryMatchDataResult extends BaseResult {
    //写死技术统计
    public String title = "技术统计";
    /**
     * One entry per statistic, in the order received.
     */
    public List<MatchDataResult> data;

    public static class MatchDataResult {
        public String key;
        public TeamMap teamMap;
    }

    /**
     * The numeric JSON keys cannot be Java field names, so SerializedName maps "0" to home and "1"
     * to guest.
     */
    public static class TeamMap{
        @SerializedName("0")
        public Value homeValue;

        @SerializedName("1")
        public Value guestValue;
    }

    public static class Value{
        public String name;
        public String logo;
        /**
         * Starts as "0" rather than null.
         */
        public String score="0";
    }
}
