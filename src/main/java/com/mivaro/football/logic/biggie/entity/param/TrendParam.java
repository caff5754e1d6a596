/*
 * Trend list request for a custNo built on RefreshParam. Unlike TrendHomeParam, which uses the
 * same action, its reply is read as an object wrapping the inforMation list.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.biggie.entity.result.TrendResult;

public class TrendParam extends RefreshParam {
    /**
     * Selects whose trend posts are listed, using the same key as BiggieEntity.custNo.
     */
    public String custNo;

    @Override
    public Class<? extends IResult> getResultClass() {
        return TrendResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/blog/list";
    }
}
