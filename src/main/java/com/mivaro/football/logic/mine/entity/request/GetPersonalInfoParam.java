/*
 * POST with no fields that fetches base member info; its reply reuses LoginResult, so the account
 * data arrives as a list.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;

/**
 * 获取个人信息
 */

public class GetPersonalInfoParam extends JPostParams {
    @Override
    public String getAction() {
        return "/snfs-member/member/baseinfo/get";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return LoginResult.class;
    }
}
