/*
 * Describes the request for the home news index: it reports itself as cacheable, names the index
 * path, and binds the reply to HomeResult.
 */
package com.mivaro.football.logic.home.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.home.entity.result.HomeResult;

public class HomeParam extends RefreshParam {

    @Override
    public boolean isCache() {
        return true;
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return HomeResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-data/news/index";
    }

    /**
     * Only delegates to RefreshParam, so the host is the inherited one.
     */
    @Override
    public String getHost() {
        return super.getHost();
    }
}
