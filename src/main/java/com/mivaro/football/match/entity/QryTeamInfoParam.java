/*
 * Request parameters for a team profile, keyed by teamId; the reply is parsed as
 * QryTeamInfoResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 球队资料接口
 */
public class QryTeamInfoParam extends JGetParams {
    //球队Id
    public String teamId;

    @Override
    public String getAction() {
        return "/snfs-data/team";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryTeamInfoResult.class;
    }
}
