/*
 * GET request for the bigshot home payload; the reply is parsed through BiggieHomeResult into
 * BiggieHomeData.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.result.BiggieHomeResult;

public class BiggieHomeParam extends JGetParams {

    @Override
    public Class<? extends IResult> getResultClass() {
        return BiggieHomeResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/bigshot/mainInfo";
    }

    /**
     * Returning true turns on the base request's caching for this endpoint; no other request class
     * here overrides isCache.
     */
    @Override
    public boolean isCache() {
        return true;
    }
}
