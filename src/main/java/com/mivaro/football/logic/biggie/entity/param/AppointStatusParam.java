/*
 * POST request that asks, for one device token, the follow-reminder status of several
 * announcements. The reply is parsed into AppointStatusResult, which returns the device token and
 * a list of announceId and status pairs.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.result.AppointStatusResult;

import java.util.List;

public class AppointStatusParam extends JPostParams {


    @Override
    public Class<? extends IResult> getResultClass() {
        return AppointStatusResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/live/followRemind/statusList";
    }

    /**
     * Ids of the announcements whose reminder status is wanted, sent together in one request.
     */
    public List<String> announceIds;
    public String deviceToken;

}
