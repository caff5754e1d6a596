/*
 * Describes a GET request for one post, selected by id. The reply is parsed as PostsDetailResult,
 * which carries the post with its author, share data and remarks.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.circle.entity.result.PostsDetailResult;

/**
 * 帖子详情
 */
public class PostsDetailParam extends JGetParams {

	public String id;
	
	@Override
	public String getAction() {
		return "/snfs-club/club/topic/get";
	}

	@Override
	public Class<? extends IResult> getResultClass() {
		return PostsDetailResult.class;
	}

}
