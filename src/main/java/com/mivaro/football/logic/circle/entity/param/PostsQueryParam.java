/*
 * Describes a refreshable request for the posts of one circle, selected by clubId. The reply is
 * parsed as PostsQueryResult, whose data is a list of PostsEntity.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.logic.circle.entity.result.PostsQueryResult;

/**
 * 帖子查询
 */
public class PostsQueryParam extends RefreshParam {

	public String clubId;
	
	@Override
	public String getAction() {
		return "/snfs-club/club/topic/list";
	}

	@Override
	public Class<? extends IResult> getResultClass() {
		return PostsQueryResult.class;
	}

}
