/*
 * Declares no fields, so toJson has only the inherited MsgBody header to work with.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 位置消息
 * 
 */
public class LocationMsg extends MsgBody {
	
	

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
