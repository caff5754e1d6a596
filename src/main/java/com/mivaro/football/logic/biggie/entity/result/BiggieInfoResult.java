/*
 * Reply of the profile request, with BiggieInfoData under data.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.biggie.entity.BiggieInfoData;

public class BiggieInfoResult extends BaseResult {
    public BiggieInfoData data;
}
