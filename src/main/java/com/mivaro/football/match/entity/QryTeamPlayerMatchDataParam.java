/*
 * Request parameters for a player's match history, keyed by playerId; the reply is parsed as
 * QryTeamPlayerMatchDataResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 球员比赛数据接口
 */
public class QryTeamPlayerMatchDataParam extends JGetParams {

    //球员Id
    public String playerId;

    @Override
    public String getAction() {
        return "/snfs-data/team/member/matchData";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryTeamPlayerMatchDataResult.class;
    }
}
