/*
 * Describes a refreshable request for the posts one customer has published, selected by custNo.
 * Unlike the circle lists it does not override isCache, and it parses into PostsQueryResult.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.circle.entity.result.PostsQueryResult;

/**
 * 帖子查询(个人发表)
 */
public class PostsPersonalParam extends RefreshParam {

	public String custNo;
	
	@Override
	public String getAction() {
		return "/snfs-club/club/topic/my/list";
	}

	@Override
	public Class<? extends IResult> getResultClass() {
		return PostsQueryResult.class;
	}

}
