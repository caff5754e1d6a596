/*
 * Describes a GET request for one circle's details, selected by clubId. The reply is parsed as
 * CircleDetailResult, whose data is a single CircleEntity.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.circle.entity.result.CircleDetailResult;

/**
 * 查询足球圈详情
 */
public class CircleDetailParam extends JGetParams {

	public String clubId;
	
	@Override
	public Class<? extends IResult> getResultClass() {
		return CircleDetailResult.class;
	}

	@Override
	public String getAction() {
		return "/snfs-club/club/get";
	}

}
