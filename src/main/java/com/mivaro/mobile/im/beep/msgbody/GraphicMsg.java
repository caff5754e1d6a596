/*
 * Declares no fields, so toJson has only the inherited MsgBody header to work with.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 图文消息
 * 
 *
 */
public class GraphicMsg extends MsgBody {
	

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
