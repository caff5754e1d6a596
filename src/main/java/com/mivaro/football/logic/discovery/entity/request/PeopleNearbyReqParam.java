/*
 * GET request for "/snfs-member/member/baseinfo/nearSearch" carrying a gender string, an int
 * pageNo and a location string. Its rows are PeopleNearbyEntity, the type PeopleNearbyAdapter
 * binds.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class PeopleNearbyReqParam extends JGetParams {
    public String gender;
    public int pageNo;
    public String location;
    @Override
    public String getAction() {
        return "/snfs-member/member/baseinfo/nearSearch";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return PeopleNearbyReqResult.class;
    }
}
