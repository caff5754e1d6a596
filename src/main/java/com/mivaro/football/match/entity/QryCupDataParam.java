/*
 * Request parameters for the cup scoreboard: the caller sets season and leagueId, and the reply is
 * parsed into QryCupResult stages.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class QryCupDataParam extends JGetParams {
    /**
     * 赛季（必填）
     */
    public String season;

    /**
     * 联赛id
     */
    public String leagueId;

    @Override
    public String getAction() {
        return "/snfs-data/data/scoreboard/cup";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryCupResult.class;
    }
}
