/*
 * Response wrapper whose data is a UserBaseInfo list, the item type PeopleSignupSpotAdapter
 * renders.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

import java.util.List;

public class SignUpSuccessResult  extends BaseResult{
    public List<UserBaseInfo> data;
}
