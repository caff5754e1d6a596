/*
 * Reply of the trend detail request, with TrendDetailData under data.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.biggie.entity.TrendDetailData;

public class TrendDetailResult  extends BaseResult {
    public TrendDetailData data;
}
