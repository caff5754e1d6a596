/*
 * Request parameters for the league scoreboard: the caller sets season and leagueId, getAction
 * gives the path, and the reply is parsed into QryChinaDataResult rows.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class QryChinaDataParam extends JGetParams {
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
        return "/snfs-data/data/scoreboard/league";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryChinaDataResult.class;
    }
}
