/*
 * GET request for the detail of one trend post by id, parsed into TrendDetailResult.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.result.TrendDetailResult;

public class TrendDetailParam extends JGetParams {
    /**
     * Post id, the same value that list replies carry as TrendEntity.id.
     */
    public String id;

    @Override
    public Class<? extends IResult> getResultClass() {
        return TrendDetailResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/blog/get";
    }
}
