/*
 * Posts a comment id to delete it; getAction puts prefix before the delete path, so the chosen
 * prefix decides which service handles the request.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.result.RemarkDeleteResult;

/**
 * Description:删除评论参数
 */
public class RemarkDeleteParam extends JPostParams {

    //评论ID
    public String remarkId;

    /**
     * Set this before sending, since getAction joins it to the path exactly as it stands.
     */
    public String prefix;

    @Override
    public String getAction() {
        return prefix + "/remark/delete";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return RemarkDeleteResult.class;
    }
}
