/*
 * POST request sending one location string to "/snfs-member/member/baseinfo/uploadLocation". It
 * names plain BaseResult as its result type, so no data field is declared for the reply.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;

public class UpLoadLocationParam extends JPostParams {
    public String location;
    @Override
    public String getAction() {
        return "/snfs-member/member/baseinfo/uploadLocation";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return BaseResult.class;
    }
}
