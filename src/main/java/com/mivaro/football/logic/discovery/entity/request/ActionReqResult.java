/*
 * Response wrapper whose data is the ActionEntity list paired with ActionReqParam.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.discovery.entity.ActionEntity;

import java.util.List;

public class ActionReqResult extends BaseResult {
   public List<ActionEntity> data;
}
