/*
 * GET request for "/snfs-club/activity/list" carrying a long index and a custNo string, paired
 * with ActionReqResult.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class ActionReqParam extends JGetParams {
    public long index;
    public String custNo;
    @Override
    public String getAction() {
        return "/snfs-club/activity/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return ActionReqResult.class;
    }
}
