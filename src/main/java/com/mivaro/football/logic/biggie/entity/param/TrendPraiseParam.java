/*
 * POST request that praises one trend post identified by blogId. The reply, TrendPraiseResult,
 * carries a praiseTotal string.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.result.TrendPraiseResult;

public class TrendPraiseParam extends JPostParams {

    public String blogId;//[字段说明同Blog实体说明]

    @Override
    public Class<? extends IResult> getResultClass() {
        return TrendPraiseResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/blog/praise";
    }
}
