/*
 * Response wrapper whose data is the SignUpEntity list for SignUpNearbyParam.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;

import java.util.List;

public class SignUpNearbyResult extends BaseResult {
    public List<SignUpEntity> data;
}
