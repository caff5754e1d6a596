/*
 * Relies on MsgBody's no-argument constructor, so content is the only field set here; toJson
 * passes the object to JSONUtils.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 公众号消息，content为公众号卡片的json文本
 *
 */
public class PublicAccountMsg extends MsgBody {

	private String content;

	public PublicAccountMsg(String content) {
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
