/*
 * Request parameters for one match's event list, keyed by matchId; the reply is parsed as
 * QryMatchEventResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 比赛事件列表接口
 */
public class QryMatchEventParam extends JGetParams {
    //比赛id
    public String matchId;

    @Override
    public String getAction() {
        return "/snfs-data/match/event/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryMatchEventResult.class;
    }
}
