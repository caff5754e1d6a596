/*
 * Wraps the reply to a post report, keeping data as a raw Object.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.android.volley.request.BaseResult;

public class PostsReportResult extends BaseResult{
	public Object data;
}
