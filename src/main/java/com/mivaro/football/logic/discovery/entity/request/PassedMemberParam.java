/*
 * GET request for "/snfs-club/activity/signup/list" carrying an activityId string and a long
 * index, paired with PassedMemberReqResult.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class PassedMemberParam extends JGetParams {
    public String activityId;
    public long index;

    @Override
    public String getAction() {
        return "/snfs-club/activity/signup/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return PassedMemberReqResult.class;
    }
}
