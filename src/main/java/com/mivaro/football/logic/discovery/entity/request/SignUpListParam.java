/*
 * GET request carrying pageNo and pageSize ints for "/snfs-club/signup/signup/list", paired with
 * SignUpListResult.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class SignUpListParam extends JGetParams {
    public int pageNo;
    public int pageSize;
    @Override
    public String getAction() {
        return "/snfs-club/signup/signup/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return SignUpListResult.class;
    }
}
