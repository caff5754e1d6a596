/*
 * GET request with a single location string for "/snfs-club/signup/signup/findNear", paired with
 * SignUpNearbyResult.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class SignUpNearbyParam  extends JGetParams {
    public String location;
    @Override
    public String getAction() {
        return "/snfs-club/signup/signup/findNear";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return SignUpNearbyResult.class;
    }
}
