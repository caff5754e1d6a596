/*
 * Reply for the base-info query, where data holds a single UserBaseInfo.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

/**个人信息Result
 */

public class UserBaseInfoResult extends BaseResult {
    public UserBaseInfo data;
}
