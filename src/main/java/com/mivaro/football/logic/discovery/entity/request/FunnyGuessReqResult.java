/*
 * Response wrapper whose data is the FunnyGuessEntity list for FunnyGuessReqParam.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.discovery.entity.FunnyGuessEntity;

import java.util.List;

public class FunnyGuessReqResult extends BaseResult{
    public List<FunnyGuessEntity> data;
}
