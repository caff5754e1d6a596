/*
 * GET request for "/snfs-club/signup/record/get" carrying a taskId plus pageNo and pageSize ints.
 * Its result lists UserBaseInfo, the type PeopleSignupSpotAdapter binds.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class SignUpSuccessParam  extends JGetParams {
    public String  taskId;
    public int pageNo;
    public int pageSize;
    @Override
    public String getAction() {
        return "/snfs-club/signup/record/get";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return SignUpSuccessResult.class;
    }
}
