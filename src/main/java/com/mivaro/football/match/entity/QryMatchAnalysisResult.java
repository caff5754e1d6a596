package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Scoreboard, tracking record and recent record of one match. Each block can be null when the
 * response leaves it out.
 */
public class QryMatchAnalysisResult extends BaseResult {
    public MatchAnalysisResult data;

    public static class MatchAnalysisResult {
        public ScoreRecord scoreboard;    //积分及进球助攻
        public TrackRecord trackRecord;//赛事跟踪
        public RecentRecord recentRecord;//近期战绩
    }

    /**
     * The keys "0" and "1" are the response's object keys. The Java names may change, but the
     * SerializedName values must not.
     */
    public static class ScoreRecord {

        @SerializedName("0")
        public List<ScoreValue> key1;//主队

        @SerializedName("1")
        public List<ScoreValue> key2;//客队
    }

    public static class ScoreValue {
        public int type;//0：排名(APP端显示名次) 1：最近五场（APP端显示图标) 2：赢球率 3：积分 4：净进球 5：失球率
        public ScoreMatchData matchData;

    }

    /**
     * Which fields are filled depends on the owning ScoreValue.type. The rest stay null, so check
     * before display.
     */
    public static class ScoreMatchData {
        /**
         * type不同 12代表显示的内容不同
         */
        /*如消息类型为1:
        1：胜
        2：平
        3：负
        type等于3:
        1：得分
        2：胜
        3：平
        4：负
        5：进球
        6：失球*/
        public String ranking;//杯赛可能—没有

        //如果type类型为0,或者1
        public String rate;//胜率 失球率 没有返回
        public String score;  //得分
        public String play; //几局10场 杯赛可能是3局

        //type不是0,1
        public String win;    //胜
        public String flat;//平
        public String lose; //负
        public String scoreTotal;   //得分
        public String lostScore;//失球

    }

    /**
     * The three counts are ints, so a count missing from the response reads as 0.
     */
    public static class TrackRecord {
        public int homeTeamTimes;//主队名下赢的次数
        public int flatTimes;//平次数
        public int customTeamTimes;//客队名下赢的次数
        public List<TrackMatchResult> matchList;
    }

    /**
     * Shared by trackRecord.matchList and both recentRecord sides. Scores start as "" so a game
     * without a score shows empty.
     */
    public static class TrackMatchResult {
        /*
        * 队伍名*/
        public String name;
        /*
        * 客队vid*/
        public String customTeam;
        /*
        * 主队vid*/
        public String homeTeam;
        /*
        * 客队比分*/
        public String customTeamScore = "";
        /*
        * 主队比分*/
        public String homeTeamScore = "";
        /*
        * 比赛时间*/
        public String matchDate;
    }

    /**
     * Same "0"/"1" key rule as ScoreRecord: rename the fields freely, but keep the SerializedName
     * values.
     */
    public static class RecentRecord {
        @SerializedName("0")
        public List<TrackMatchResult> key1;//主队

        @SerializedName("1")
        public List<TrackMatchResult> key2;//客队
    }
}
