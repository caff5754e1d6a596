/*
 * Reply of the praise request; praiseTotal is kept as a string inside data.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;

public class TrendPraiseResult extends BaseResult {
    public TrendPraiseData data;

    class TrendPraiseData {
        public String praiseTotal;
    }
}
