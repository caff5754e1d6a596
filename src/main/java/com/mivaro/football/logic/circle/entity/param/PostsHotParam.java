/*
 * Describes a GET request for hot posts that sends no fields of its own. It reuses
 * PostsQueryResult, so the reply is a plain list of PostsEntity.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.circle.entity.result.PostsQueryResult;

/**
 * 热门帖子
 */
public class PostsHotParam extends JGetParams {

	
	@Override
	public String getAction() {
		return "/snfs-club/club/topic/hot";
	}

	@Override
	public Class<? extends IResult> getResultClass() {
		return PostsQueryResult.class;
	}

}
