/*
 * Login parameters posted to the ids login path: username and password2 plus captcha input, uuid,
 * service, channel and ticket-renewal fields. The reply is parsed into LoginResult.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;

/**
 * 登录请求参数
 */

public class LoginParams extends JPostParams {
    public String extendtgt;//允许cookie中的tgt自动续约
    public String jsonViewType;
    public String loginChannel;
    public String password2;
    public String rememberMe;
    public String service;//服务地址
    public String username;
    public String uuid;
    public String verifyCode;//图片验证码输入值

    public LoginParams() {
    }

    @Override
    public String getAction() {
        return "/ids/login";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return LoginResult.class;
    }

    /**
     * isJson reports false for this request, as in LogoutParams, so it is not flagged as a JSON
     * body.
     */
    @Override
    public boolean isJson() {
        return false;
    }
}
