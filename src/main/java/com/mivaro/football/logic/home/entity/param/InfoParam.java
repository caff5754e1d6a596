/*
 * Describes the request for a channel's news list, built on RefreshParam, with the reply bound to
 * InfoResult.
 */
package com.mivaro.football.logic.home.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.home.entity.result.InfoResult;

public class InfoParam extends RefreshParam {
    /**
     * Picks the channel whose list is requested.
     */
    public String channelId;

    @Override
    public Class<? extends IResult> getResultClass() {
        return InfoResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-data/news/list";
    }
}
