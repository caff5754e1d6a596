/*
 * Parsed reply of the channel news list, where data is directly the list of InfoEntity items.
 */
package com.mivaro.football.logic.home.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.home.entity.InfoEntity;

import java.util.List;

public class InfoResult extends BaseResult {

    public List<InfoEntity> data;
}
