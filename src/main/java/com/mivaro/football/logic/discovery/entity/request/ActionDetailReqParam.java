/*
 * GET request that fetches one activity by its activityId from "/snfs-club/activity/get". It is
 * paired with ActionDetailReqResult as its result type.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class ActionDetailReqParam extends JGetParams {
    public String activityId;

    @Override
    public String getAction() {
        return "/snfs-club/activity/get";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return ActionDetailReqResult.class;
    }
}
