/*
 * Describes a cached, refreshable request for the circles one customer has joined, selected by
 * custNo. The reply is parsed as CircleQueryResult, the same shape as the full circle list.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.circle.entity.result.CircleQueryResult;

/**
 * 我的足球圈
 */
public class CircleAttentionParam extends RefreshParam {

	public String custNo;
	
	@Override
	public String getAction() {
		return "/snfs-club/club/my/list";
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
