/*
 * Wraps post list replies; data is the list itself, with no count field, unlike CircleQueryData.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.circle.entity.PostsEntity;

import java.util.List;

public class PostsQueryResult extends BaseResult{

	public List<PostsEntity> data;
}
