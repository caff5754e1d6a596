/*
 * GET request for "/snfs-club/marketing/subject/list" carrying a long index, paired with
 * FunnyGuessReqResult.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class FunnyGuessReqParam extends JGetParams {
    public long index;
    @Override
    public String getAction() {
        return "/snfs-club/marketing/subject/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return FunnyGuessReqResult.class;
    }
}
