/*
 * Reply whose data lists provinces, each with its own city list.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;

import java.util.List;

public class GetCityAreaResult extends BaseResult {

    public List<Province> data;
}
