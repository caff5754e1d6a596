/*
 * GET parameters for the member's collected topics, carrying one index field and naming
 * CollectTopicResult as the type the reply is parsed into.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 收藏话题数据请求
 */

public class CollectTopicParam extends JGetParams {
    public long index;

    public CollectTopicParam() {
    }

    @Override
    public String getAction() {
        return "/snfs-member/member/collect/topic";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return CollectTopicResult.class;
    }

}
