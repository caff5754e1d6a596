/*
 * Response type for the member base-info request, holding the returned AccountInfo records in
 * data.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.AccountInfo;

import java.util.List;

public class UserInfoReqResult extends BaseResult {
    public List<AccountInfo> data;

}
