/*
 * Reply for a user search, where data holds every matching UserBaseInfo.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

import java.util.List;

public class SearchUserResult extends BaseResult {
    public List<UserBaseInfo> data;

}
