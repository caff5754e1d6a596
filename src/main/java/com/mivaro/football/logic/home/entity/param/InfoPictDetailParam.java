/*
 * Describes a GET request for one picture-gallery article, sent to the picture path, with the
 * reply bound to InfoPictDetailResult.
 */
package com.mivaro.football.logic.home.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.home.entity.result.InfoPictDetailResult;

public class InfoPictDetailParam extends JGetParams {
    /**
     * Identifies the gallery article to load.
     */
    public String newsId;


    @Override
    public Class<? extends IResult> getResultClass() {
        return InfoPictDetailResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-data/news/picture";
    }
}
