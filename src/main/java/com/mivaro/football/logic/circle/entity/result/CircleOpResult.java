/*
 * Wraps the reply to a circle operation, keeping data as a raw Object.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.android.volley.request.BaseResult;

public class CircleOpResult extends BaseResult{
	public Object data;
}
