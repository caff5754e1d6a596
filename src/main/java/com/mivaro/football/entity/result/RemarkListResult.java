/*
 * Response that carries a remark list as RemarkEntity items.
 */
package com.mivaro.football.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.entity.RemarkEntity;

import java.util.List;

public class RemarkListResult extends BaseResult {
    public List<RemarkEntity> data;

}
