/*
 * POST request that pins, deletes or shows one trend post by id. Its reply, TrendOpResult, leaves
 * data untyped.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.result.TrendOpResult;

public class TrendOpParam extends JPostParams {
    public String id;
    /**
     * Defaults to "1", so a request sent without setting topType asks to pin the post.
     */
    public String topType = "1";//1置顶2删除3展示
    public String operator;//操作的用户 0：管理 1：大咖:删除时必填 参数，其余操作可不填充

    @Override
    public Class<? extends IResult> getResultClass() {
        return TrendOpResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/blog/operator";
    }
}
