/*
 * Posts a target id and target type to the member collect save action, and the reply is parsed as
 * a CollectResult. The action path is fixed, unlike the remark params, which put a prefix before
 * theirs.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.result.CollectResult;

/**
 * Description:收藏参数
 */
public class CollectParam extends JPostParams {

    //收藏目标ID
    public String targetId;
    //收藏目标类型
    public String targetType;

    @Override
    public String getAction() {
        return "/snfs-member/member/collect/save";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return CollectResult.class;
    }
}
