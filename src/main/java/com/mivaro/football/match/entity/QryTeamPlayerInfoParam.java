/*
 * Request parameters for a player profile, keyed by playerId, which is required; the reply is
 * parsed as QryTeamPlayerInfoResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 球员资料接口
 */
public class QryTeamPlayerInfoParam extends JGetParams {
    //球员Id （必填）
    public String playerId;

    @Override
    public String getAction() {
        return "/snfs-data/team/member";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryTeamPlayerInfoResult.class;
    }
}
