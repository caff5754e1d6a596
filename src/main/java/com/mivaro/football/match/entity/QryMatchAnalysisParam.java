/*
 * Request parameters for match analysis: the caller sets matchId, and the reply is parsed as
 * QryMatchAnalysisResult.
 */
package com.mivaro.football.match.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 比赛分析数据接口
 */
public class QryMatchAnalysisParam extends JGetParams {
    /**
     * 比赛id（必填）
     */
    public String matchId;

    @Override
    public String getAction() {
        return "/snfs-data/match/analysis";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryMatchAnalysisResult.class;
    }
}
