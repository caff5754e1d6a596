/*
 * GET request with a long index for "/snfs-club/marketing/subjectResult/mysubjectlist". Its
 * result, MyFunnyGuessReqResult, reuses FunnyGuessEntity.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class MyFunnyGuessReqParam extends JGetParams {
    public long index;
    @Override
    public String getAction() {
        return "/snfs-club/marketing/subjectResult/mysubjectlist";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return MyFunnyGuessReqResult.class;
    }
}
