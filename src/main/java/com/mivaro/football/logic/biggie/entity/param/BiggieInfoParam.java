/*
 * GET request that fetches one bigshot's profile by custNo; the reply is mapped to
 * BiggieInfoResult.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.result.BiggieInfoResult;

public class BiggieInfoParam extends JGetParams {
    /**
     * Selects whose profile is returned; the same key appears as BiggieEntity.custNo in list
     * replies.
     */
    public String custNo;

    @Override
    public Class<? extends IResult> getResultClass() {
        return BiggieInfoResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/bigshot/get";
    }
}
