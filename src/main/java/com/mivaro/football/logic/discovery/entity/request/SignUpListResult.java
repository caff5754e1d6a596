/*
 * Response wrapper whose data is a SignUpEntity list, the item type SignUpListAdapter binds.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;

import java.util.List;

public class SignUpListResult  extends BaseResult {
    public List<SignUpEntity> data;
}
