/*
 * Passes the six common header fields to MsgBody and keeps the text in content; toJson passes the
 * whole object to JSONUtils.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 文本消息
 *
 */
public class TextMsg extends MsgBody {

	private String content;

	public TextMsg(String messageId, String from, String to, String sendate,
			String sender, String genre, String content) {
		super(messageId, from, to, sendate, sender, genre);
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
