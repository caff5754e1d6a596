/*
 * Reply of the bigshot home request, with BiggieHomeData under data.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.biggie.entity.BiggieHomeData;

public class BiggieHomeResult extends BaseResult {
    public BiggieHomeData data;
}
