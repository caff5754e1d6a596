/*
 * Wraps the reply to a circle detail request, with the circle itself in data.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.circle.entity.CircleEntity;

public class CircleDetailResult extends BaseResult{
	public CircleEntity data;
	
}
