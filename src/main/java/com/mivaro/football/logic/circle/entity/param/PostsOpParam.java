/*
 * Describes a POST that collects or uncollects a post: id selects the post and opType holds "1" or
 * "2" as listed on the field. The reply is PostsOpResult.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.circle.entity.result.PostsOpResult;

/**
 * 帖子操作
 */
public class PostsOpParam extends JPostParams {

	/** 帖子id*/
	public String id;
	/** 详情操作：1:收藏；2:取消收藏 */
	public String opType;
	
	@Override
	public String getAction() {
		return "/snfs-club/club/topic/operate";
	}

	@Override
	public Class<? extends IResult> getResultClass() {
		return PostsOpResult.class;
	}

}
