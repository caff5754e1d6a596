/*
 * Reply of the bigshot list request, with BiggieData under data.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.biggie.entity.BiggieData;

public class BiggieResult extends BaseResult {
    public BiggieData data;

}
