/*
 * Wraps the reply to a post collect or uncollect operation, keeping data as a raw Object.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.android.volley.request.BaseResult;

public class PostsOpResult extends BaseResult{
	public Object data;
}
