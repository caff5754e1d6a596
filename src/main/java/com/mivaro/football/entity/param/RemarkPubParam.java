/*
 * Posts new comment content against a target id and type. getAction returns prefix followed by the
 * save path, so a RemarkPrefix value routes the request to that service, and the empty default
 * leaves the bare path.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.result.RemarkPubResult;

/**
 * Description:评论参数
 */
public class RemarkPubParam extends JPostParams {

    //目标ID
    public String targetId;
    //目标类型
    public String targetType;
    //接口前缀 通过类型改变api
    public String prefix = "";
    //评论内容
    public String content;

    @Override
    public String getAction() {
        return prefix + "/remark/save";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return RemarkPubResult.class;
    }
}
