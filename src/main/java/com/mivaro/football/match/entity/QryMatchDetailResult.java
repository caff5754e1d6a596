/*
 * Match detail response reusing the match list row type, with a fixed title.
 */
package com.mivaro.football.match.entity;

import com.android.volley.request.BaseResult;

public class QryMatchDetailResult extends BaseResult{
    //特殊处理赋值
    public String title="战况";
    public QryMatchListResult.MatchListResult data;
}
