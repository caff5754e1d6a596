/*
 * Posts a comment id to praise it, and the reply is read as a RemarkPraiseResult.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.result.RemarkPraiseResult;

/**
 * Description:评论点赞参数
 */
public class RemarkPraiseParam extends JPostParams {

    //评论ID
    public String remarkId;
    /**
     * Joined before the praise path; for example, a prefix of /x gives /x/remark/praise.
     */
    public String prefix;

    @Override
    public String getAction() {
        return prefix + "/remark/praise";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return RemarkPraiseResult.class;
    }
}
