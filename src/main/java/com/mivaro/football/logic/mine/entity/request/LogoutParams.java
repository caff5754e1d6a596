/*
 * Logout parameters posted to the ids logout path with only jsonViewType; isJson reports false,
 * like LoginParams, and the reply is read as LogoutResult.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;

/**
 * 退出登录请求参数
 */


public class LogoutParams extends JPostParams {
    public String jsonViewType;

    public LogoutParams() {
    }

    @Override
    public String getAction() {
        return "/ids/logout";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return LogoutResult.class;
    }

    @Override
    public boolean isJson() {
        return false;
    }
}
