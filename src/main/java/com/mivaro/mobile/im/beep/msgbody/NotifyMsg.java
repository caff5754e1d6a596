/*
 * Adds a public content string to the MsgBody header and is built only through the empty
 * constructor.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

public class NotifyMsg extends MsgBody {
	
	public String content;
	

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
