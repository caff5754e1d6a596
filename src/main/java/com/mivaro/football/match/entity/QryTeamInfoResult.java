/*
 * Team profile response: TeamInfoResult holds text fields that all start as empty strings, the
 * squad split by role in one TeamMember, and a TeamHonor list. Every nested type implements
 * Serializable, so a profile can be written whole with Java serialization.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class QryTeamInfoResult extends BaseResult {

    /**
     * The profile of the requested team.
     */
    public TeamInfoResult data;

    /**
     * Text fields start as "" so display code can use them without null checks; the two
     * collections start null.
     */
    public static class TeamInfoResult implements Serializable {

        /**
         * 球队名
         */
        public String name = "";

        /**
         * 球队英文名
         */
        public String nameEn = "";

        /**
         * 成立时间
         */
        public String foundDate = "";

        /**
         * 主场
         */
        public String homeField = "";

        /**
         * 座位容量
         */
        public String capacity = "";

        /**
         * 国家
         */
        public String country = "";

        /**
         * 城市
         */
        public String city = "";

        /**
         * logo
         */
        public String logo = "";

        /**
         * 地址
         */
        public String address = "";

        /**
         * 邮箱
         */
        public String email = "";

        /**
         * Undocumented; like its neighbours it starts as "".
         */
        public String flag = "";

        /**
         * A single TeamMember object holding five role lists.
         */
        public TeamMember memberList;

        /**
         * Honours share the TeamHonor type with the player profile.
         */
        public List<TeamHonor> honorList;

    }

    /**
     * Each role list holds TeamPlayer entries, with goals and shirt number kept as text.
     */
    public static class TeamMember implements Serializable {

        /**
         * 球队成员教练列表
         */
        public List<TeamPlayer> coachList;

        /**
         * 球队成员门将列表
         */
        public List<TeamPlayer> goalkeeperList;

        /**
         * 球队成员后卫列表
         */
        public List<TeamPlayer> backfielderList;

        /**
         * 球队成员中场列表
         */
        public List<TeamPlayer> midfiedList;

        /**
         * 球队成员前锋列表
         */
        public List<TeamPlayer> forwardList;
    }
}
