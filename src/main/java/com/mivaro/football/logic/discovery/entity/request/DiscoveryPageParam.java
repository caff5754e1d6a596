/*
 * GET request with no fields of its own, for "/snfs-club/marketing/module/list", paired with
 * DiscoveryPageResult.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class DiscoveryPageParam extends JGetParams {


    @Override
    public String getAction() {
        return "/snfs-club/marketing/module/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return DiscoveryPageResult.class;
    }
}
