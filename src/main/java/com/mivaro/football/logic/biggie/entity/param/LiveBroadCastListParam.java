/*
 * GET request for a page of live broadcast videos. It is the only request here that overrides
 * getHost, so it goes to Common.LIVE_BROADCAST_URL rather than the host the base class supplies,
 * and its reply is LiveBroadCastListResult.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.biggie.entity.result.LiveBroadCastListResult;

public class LiveBroadCastListParam extends JGetParams {

    /**
     * Paging values for this request; the reply's pageCount gives how many pages there are to step
     * through.
     */
    public int page;
    public int pageSize;

    @Override
    public String getHost() {
        return Common.LIVE_BROADCAST_URL;
    }

    @Override
    public String getAction() {
        return "/sport/hall/videoList.api";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return LiveBroadCastListResult.class;
    }
}
