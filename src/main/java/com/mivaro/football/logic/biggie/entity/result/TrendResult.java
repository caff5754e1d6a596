/*
 * Reply of the TrendParam list request, with its entries wrapped in TrendData.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.biggie.entity.TrendData;

public class TrendResult extends BaseResult {
    public TrendData data;
}
