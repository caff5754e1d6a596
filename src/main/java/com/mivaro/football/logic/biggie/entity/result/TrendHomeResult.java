/*
 * Reply whose data is a bare list of TrendEntity, unlike TrendResult, which wraps its list in
 * TrendData.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.biggie.entity.TrendEntity;

import java.util.List;

public class TrendHomeResult extends BaseResult {
    public List<TrendEntity> data;
}
