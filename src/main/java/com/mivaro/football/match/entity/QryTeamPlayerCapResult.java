/*
 * Player ability response: data.category lists ability groups, each with a code, a name and a
 * capacityList of scored items. Scores arrive as strings.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

public class QryTeamPlayerCapResult extends BaseResult {

    public TeamPlayerCapResult data;

    public static class TeamPlayerCapResult {
        /**
         * Groups in the order received.
         */
        public List<CapacityList> category;
    }

    public static class CapacityList {
        /**
         * 能力代码
         */
        public String code;

        /**
         * 能力名称
         */
        public String name;

        /**
         * Items of this group; each value must be parsed before numeric use.
         */
        public List<Capacity> capacityList;

    }

    public static class Capacity {
        /**
         * 能力key
         */
        public String key;

        /**
         * 能力名
         */
        public String name;

        /**
         * 能力评分
         */
        public String value;
    }
}
