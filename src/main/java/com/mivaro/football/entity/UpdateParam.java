/*
 * Builds the request that fetches client version information for a given app code. Unlike the
 * other parameter classes here, it overrides the host with the update url from Common. It reads
 * the reply as a generic base result and returns 0 as its do type.
 */
package com.mivaro.football.entity;

import com.android.volley.pojos.params.JParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.mivaro.football.common.Common;

/**
 * Description:更新参数
 */
public class UpdateParam extends JParams {

    public String appCode;

    public UpdateParam(String appCode) {
        this.appCode = appCode;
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

    @Override
    public int getDoType() {
        return 0;
    }
}
