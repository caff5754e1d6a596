/*
 * Posts reply content to an existing comment by its id. As in the other remark params, the action
 * is prefix followed by the reply path; prefix has no default here, so callers set it first.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.result.RemarkReplyResult;

/**
 * Description:回复评论参数
 */
public class RemarkReplyParam extends JPostParams {

    //评论id
    public String remarkId;
    //回复内容
    public String content;
    public String prefix;

    @Override
    public String getAction() {
        return prefix + "/remark/reply";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return RemarkReplyResult.class;
    }
}
