/*
 * Reply of the trend operation request; data is typed as plain Object.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;

public class TrendOpResult extends BaseResult {
    public Object data;
}
