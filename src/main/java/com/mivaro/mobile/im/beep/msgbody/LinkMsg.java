/*
 * Declares no fields, so toJson has only the inherited MsgBody header to work with.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 外链消息
 * 
 *
 */
public class LinkMsg extends MsgBody {
	
	

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
