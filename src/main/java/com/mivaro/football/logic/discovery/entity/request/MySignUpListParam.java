/*
 * GET request carrying pageNo and pageSize ints for "/snfs-club/signup/record/list". It is paired
 * with MySignUpListResult.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class MySignUpListParam extends JGetParams {
    public int pageNo;
    public int pageSize;
    @Override
    public String getAction() {
        return "/snfs-club/signup/record/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return MySignUpListResult.class;
    }
}
