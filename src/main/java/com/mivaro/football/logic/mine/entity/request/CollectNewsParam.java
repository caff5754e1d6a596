/*
 * GET parameters for the member's collected news items, carrying one index field and naming
 * CollectNewsResult as the type the reply is parsed into.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 收藏资讯请求参数
 */

public class CollectNewsParam extends JGetParams {
    public long index;

    public CollectNewsParam() {
    }

    @Override
    public String getAction() {
        return "/snfs-member/member/collect/news";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return CollectNewsResult.class;
    }

}
