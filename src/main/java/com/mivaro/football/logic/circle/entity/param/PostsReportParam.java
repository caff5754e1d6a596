/*
 * Describes a POST that reports the post selected by id. The reply type, PostsReportResult, keeps
 * its data as an untyped Object.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.circle.entity.result.PostsReportResult;

/**
 * 帖子举报
 */
public class PostsReportParam extends JPostParams {

	public String id;
	
	
	@Override
	public String getAction() {
		return "/snfs-club/club/topic/report";
	}

	@Override
	public Class<? extends IResult> getResultClass() {
		return PostsReportResult.class;
	}

}
