/*
 * GET check of whether a given username must enter a captcha before login; the answer lands in the
 * needVerifyCode flag of VertifyResult.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 验证用户名是否需要输入验证码params
 */

public class VertifyParams extends JGetParams {
    public String username;

    @Override
    public String getAction() {
        return "/ids/needVerifyCode";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return VertifyResult.class;
    }

}
