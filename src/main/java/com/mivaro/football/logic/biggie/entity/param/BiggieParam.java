/*
 * Bigshot list request built on RefreshParam; it only supplies the list action and maps the reply
 * to BiggieResult.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.biggie.entity.result.BiggieResult;

public class BiggieParam extends RefreshParam {
    @Override
    public Class<? extends IResult> getResultClass() {
        return BiggieResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/marketing/bigshot/list";
    }
}
