/*
 * Request parameters for a page of matches, filtered by season, league, team and a start date,
 * with timeSort choosing the direction from that date. Paging values are strings, and isCache
 * decides whether the reply may be cached.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 比赛列表接口
 */
public class QryMatchListParam extends JGetParams {

    /**
     * 赛季（默认最新赛季）
     */
    public String season;

    /**
     * 联赛id
     */
    public String leagueId;

    /**
     * 球队id
     */
    public String teamId;

    /**
     * 起始日期
     */
    public String startDate;

    /**
     * 1.传”10”取20条以后日期小于等于起始日期的数据
     * 2.传”20”取20条以前日期大于等于起始日期的数据
     */
    public String timeSort;

    /**
     * 当前页
     */
    public String pageIndex;

    /**
     * 页条数
     */
    public String pageSize;

    @Override
    public String getAction() {
        return "/snfs-data/match/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        // Replies share the QryMatchListResult shape with the match list's other callers.
        return QryMatchListResult.class;
    }

    /**
     * 设置是否需要缓存：页条数为20时缓存
     *
     * @return
     */
    @Override
    public boolean isCache() {
        // String.valueOf(20) is "20", so only a pageSize of exactly "20" enables caching; "10",
        // "020" or a null pageSize all give false.
        return String.valueOf(20).equals(pageSize);
    }
}
