/*
 * Describes a POST that applies one operation to a circle: clubId selects the circle and opType
 * selects the action. Every op type goes to the same action path and is parsed as CircleOpResult.
 */
package com.mivaro.football.logic.circle.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.circle.entity.result.CircleOpResult;

/**
 * 足球圈操作
 */
public class CircleOpParam extends JPostParams {

	/** 足球圈id*/
	public String clubId;
	/** 详情操作：1:加入；2:退出  3:踢人；4:申请转让；  5:同意；6:拒绝*/
	public String opType;
	
	@Override
	public Class<? extends IResult> getResultClass() {
		return CircleOpResult.class;
	}

	@Override
	public String getAction() {
		return "/snfs-club/club/join";
	}

}
