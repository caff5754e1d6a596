/*
 * Feedback submission parameters: the text content, an image list and a mobile number are posted
 * to the suggest path, and the reply is read as a plain BaseResult with no data field.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;

import java.util.List;

/**
 * 意见反馈请求参数
 */

public class AdviceParams extends JPostParams {
    public String content;
    public List<Object> imgList;
    public String mobile;

    public AdviceParams() {
    }

    @Override
    public String getAction() {
        return "/sys/suggest";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return BaseResult.class;
    }
}
