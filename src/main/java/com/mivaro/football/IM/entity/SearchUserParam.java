/*
 * Builds the GET request for a user search with nick and mobile as criteria. The reply is parsed
 * as SearchUserResult, which holds a list of UserBaseInfo.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**搜索用户Param
 */

public class SearchUserParam extends JGetParams {
    public String nick;
    public String mobile;

    @Override
    public String getAction() {
        return "/snfs-member/member/baseinfo/search";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return SearchUserResult.class;
    }
}
