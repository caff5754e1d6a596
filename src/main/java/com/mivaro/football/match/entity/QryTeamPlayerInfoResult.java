/*
 * Player profile response. TeamPlayerInfoResult holds text fields that start as empty strings,
 * except id, which starts null, plus lists of injuries as Wounds, transfers as Transfer and
 * honours as TeamHonor, the type also used by the team profile. Every nested type implements
 * Serializable, so a profile can be written whole.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class QryTeamPlayerInfoResult extends BaseResult {

    /**
     * The profile of the requested player.
     */
    public TeamPlayerInfoResult data;

    /**
     * Height, weight, age and shirt number are all strings and need parsing for any arithmetic.
     */
    public static class TeamPlayerInfoResult implements Serializable {

        /**
         * 球员Id
         */
        public String id;

        /**
         * 球员名
         */
        public String name = "";

        /**
         * 球员英文名
         */
        public String nameEn = "";

        /**
         * 生日
         */
        public String birthday = "";

        /**
         * 身高
         */
        public String height = "";

        /**
         * 年龄
         */
        public String age = "";

        /**
         * 体重
         */
        public String weight = "";

        /**
         * 惯用脚
         */
        public String heavyFoot = "";

        /**
         * 球队名
         */
        public String teamName = "";

        /**
         * 号码
         */
        public String no = "";

        /**
         * 国旗
         */
        public String flag = "";

        /**
         * 球员正面照
         */
        public String face = "";

        /**
         * 国家地址
         */
        public String country = "";

        /**
         * 球队logo
         */
        public String teamLogo = "";

        /**
         * 球员位置
         */
        public String position = "";

        /**
         * The three lists start null, unlike the string fields.
         */
        public List<Wounds> woundsList;

        /**
         * Transfers in the order received.
         */
        public List<Transfer> transferList;

        public List<TeamHonor> honorList;

    }

    /**
     * One injury entry with its date and description as text.
     */
    public static class Wounds implements Serializable {

        /**
         * 伤情日期
         */
        public String woundsDate;


        /**
         * 伤情描述
         */
        public String content;
    }

    /**
     * One transfer entry; every field, including the loan marker, is text.
     */
    public static class Transfer implements Serializable {
        /**
         * 转会日期
         */
        public String transferDate;


        public String from;


        public String to;

        /**
         * 是否是租借
         */
        public String remark;
    }

}
