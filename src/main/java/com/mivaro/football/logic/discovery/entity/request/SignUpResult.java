/*
 * Response wrapper whose data is the single SignUpEntity for SignUpParam.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;

public class SignUpResult  extends BaseResult{
    public SignUpEntity data;
}
