/*
 * Describes a cached, refreshable request for the full circle list. It has no filter fields of its
 * own and returns CircleQueryResult, like CircleAttentionParam.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.circle.entity.result.CircleQueryResult;

/**
 * 查询足球圈列表
 */
public class CircleQueryParam extends RefreshParam {

	@Override
	public String getAction() {
		return "/snfs-club/club/list";
	}

	@Override
	public Class<? extends IResult> getResultClass() {
		return CircleQueryResult.class;
	}
	
	@Override
	public boolean isCache() {
		return true;
	}
}
