/*
 * GET for system configuration with no fields; isCache returns true, so this request is flagged
 * for caching of its QrySysConfigResult reply.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

public class QrySysConfigParam extends JGetParams {

    @Override
    public String getAction() {
        return "/snfs-data/sys/config/get";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QrySysConfigResult.class;
    }

    @Override
    public boolean isCache() {
        return true;
    }
}
