/*
 * GET parameters for the member's collected matches, carrying one index field and naming
 * CollectMatchResult as the type the reply is parsed into.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 收藏赛事请求参数
 */

public class CollectMatchParam extends JGetParams {
    public long index;

    public CollectMatchParam() {
    }

    @Override
    public String getAction() {
        return "/snfs-member/member/collect/match";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return CollectMatchResult.class;
    }

}
