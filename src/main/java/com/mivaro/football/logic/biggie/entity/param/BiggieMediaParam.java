/*
 * GET request listing a bigshot's pictures and videos for one dateTime; the reply is
 * BiggieMediaResult, a list of dated groups.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.BiggieMediaResult;

public class BiggieMediaParam extends JGetParams {


    @Override
    public Class<? extends IResult> getResultClass() {
        return BiggieMediaResult.class;
    }


    @Override
    public String getAction() {
        return "/snfs-club/marketing/blogitem/list";
    }


    /**
     * Selects whose media items are listed, using the same key as BiggieEntity.custNo.
     */
    public String custNo;
    public String dateTime;//精确到月：2016-01

}
