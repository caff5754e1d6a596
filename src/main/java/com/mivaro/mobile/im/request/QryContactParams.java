/*
 * Request parameters for a POST that fetches base member info for a list of customer numbers. It
 * supplies the action path, the host from Common and QryContactResult as the reply type.
 */
package com.mivaro.mobile.im.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.mobile.Common;

import java.util.List;

/**
 * 查询联系人基础信息的请求参数
 */

public class QryContactParams extends JPostParams {

    /**
     * Customer numbers to look up; one request can carry several.
     */
    public List<String> custNum;

    @Override
    public String getAction() {
        return "/snfs-member/member/baseinfo/get";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryContactResult.class;
    }

    @Override
    public String getHost() {
        return Common.REQUEST_HOST_URL;
    }
}
