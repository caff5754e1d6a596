/*
 * Request parameters for one match's detail: the caller sets matchId, and the reply is parsed as
 * QryMatchDetailResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 比赛详情接口
 */
public class QryMatchDetailParam extends JGetParams {

    /**
     * 比赛id（必填）
     */
    public String matchId;

    @Override
    public String getAction() {
        return "/snfs-data/match";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryMatchDetailResult.class;
    }
}
