/*
 * POST request, unlike the GET params beside it, to "/snfs-club/signup/record/save". It sends
 * taskId, longitude, latitude and location strings and is paired with SignUpResult, which holds
 * one SignUpEntity.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;

public class SignUpParam  extends JPostParams {
    public String  taskId;
    public String longitude;//精确位置经度
    public String latitude;//精确位置纬度
    public String location;

    @Override
    public String getAction() {
        return "/snfs-club/signup/record/save";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return SignUpResult.class;
    }
}
