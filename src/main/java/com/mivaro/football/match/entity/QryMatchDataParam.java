/*
 * Request parameters for one match's statistics list; the reply is parsed as QryMatchDataResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 比赛统计数据接口
 */
public class QryMatchDataParam extends JGetParams {

    /**
     * Match whose statistics are requested.
     */
    public String matchId;

    @Override
    public String getAction() {
        return "/snfs-data/match/data/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryMatchDataResult.class;
    }
}
