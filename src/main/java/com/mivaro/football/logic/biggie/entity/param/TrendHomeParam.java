/*
 * Trend list request for a custNo built on RefreshParam. It hits the same blog/list action as
 * TrendParam, but its reply is read as a bare list in TrendHomeResult.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.biggie.entity.result.TrendHomeResult;

public class TrendHomeParam extends RefreshParam {

    public String custNo;

    @Override
    public Class<? extends IResult> getResultClass() {
        return TrendHomeResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/blog/list";
    }
}
