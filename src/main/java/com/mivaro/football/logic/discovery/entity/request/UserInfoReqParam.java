/*
 * Request parameters for the member base-info action path, with custNum holding the member numbers
 * to look up and UserInfoReqResult named as the response type.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;

import java.util.List;

public class UserInfoReqParam extends JPostParams {

    public List<String> custNum;// 会员编号,例：C1234,C1235


    @Override
    public String getAction() {
        return "/snfs-member/member/baseinfo/get";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return UserInfoReqResult.class;
    }

}
