/*
 * Request parameters for the assist board: the caller sets season and leagueId, getAction gives
 * the path, and the reply is parsed as QryShooterResult, the goals board's result type.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class QryAssistParam extends JGetParams {

    /**
     * 赛季（选填 默认最新赛季）
     */
    public String season;

    /**
     * 联赛id
     */
    public String leagueId;

    @Override
    public String getAction() {
        return "/snfs-data/data/assist";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryShooterResult.class;
    }
}
