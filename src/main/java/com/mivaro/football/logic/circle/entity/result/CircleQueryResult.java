/*
 * Wraps circle list replies and is shared by the full list and joined-circles requests.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.android.volley.request.BaseResult;

public class CircleQueryResult extends BaseResult{
	public CircleQueryData data;
	
}
