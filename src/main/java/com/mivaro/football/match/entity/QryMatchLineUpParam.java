/*
 * Request parameters for one match's line-ups, keyed by matchId; the reply is parsed as
 * QryMatchLineUpResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 比赛阵容接口
 */
public class QryMatchLineUpParam extends JGetParams {
    //比赛id （必填）
    public String matchId;

    @Override
    public String getAction() {
        return "/snfs-data/match/lineup/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryMatchLineUpResult.class;
    }
}
