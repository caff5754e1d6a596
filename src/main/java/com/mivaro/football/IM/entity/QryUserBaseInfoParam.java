/*
 * Builds the GET request for one user's base info, identified by custNum. The reply is parsed as
 * UserBaseInfoResult, which holds a single UserBaseInfo.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**查询用户基础信息Param
 */

public class QryUserBaseInfoParam extends JGetParams {
    public String custNum;

    @Override
    public String getAction() {
        return "/snfs-member/member/baseinfo/query";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return UserBaseInfoResult.class;
    }
}
