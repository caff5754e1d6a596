/*
 * Describes a GET request for one plain news article's detail, sent to the news path, with the
 * reply bound to InfoNormalDetailResult.
 */
package com.mivaro.football.logic.home.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.home.entity.result.InfoNormalDetailResult;

public class InfoNormalDetailParam extends JGetParams {
    /**
     * Identifies the article whose detail is fetched.
     */
    public String newsId;


    @Override
    public Class<? extends IResult> getResultClass() {
        return InfoNormalDetailResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-data/news";
    }
}
