/*
 * Request parameters for a player's ability scores, keyed by playerId; the reply is parsed as
 * QryTeamPlayerCapResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 球员能力接口
 */
public class QryTeamPlayerCapParam extends JGetParams {
    //球员Id
    public String playerId;

    @Override
    public String getAction() {
        return "/snfs-data/team/member/capacity";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryTeamPlayerCapResult.class;
    }
}
