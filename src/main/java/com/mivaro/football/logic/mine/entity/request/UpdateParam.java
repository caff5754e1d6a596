/*
 * App-version check sent to Common.UPDATE_URL as its host, with the channel appCode passed in
 * through the constructor and kept in a public field. getDoType returns 0, and the reply is read
 * as a plain BaseResult.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.mivaro.football.common.Common;

/**
 * app升级,需要传入渠道号appCode
 */

public class UpdateParam extends JParams {

    public String appCode;

    public UpdateParam(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public int getDoType() {
        return 0;
    }

    @Override
    public String getHost() {
        return Common.UPDATE_URL;
    }

    @Override
    public String getAction() {
        return "suning-web-mobile/shopguide/storeman/getClientVersionV2.do";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return BaseResult.class;
    }
}
