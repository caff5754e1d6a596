/*
 * Emotion message carrying one emotion word on top of the MsgBody header; toJson passes the whole
 * object to JSONUtils.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * Douya表情
 *
 */
public class DouyaEmotionMsg extends MsgBody {
	private String emotionword;

	/**
	 * 构造
	 * 
	 * @param emotionword
	 */
	public DouyaEmotionMsg(String emotionword) {
		// This goes through MsgBody's empty constructor, so every header field stays null until
		// its setter is called.
		setEmotionword(emotionword);
	}


	public DouyaEmotionMsg(String messageId, String from, String to,
			String sendate, String sender, String genre, String emotionword) {
		// The header is filled through the six-argument constructor; sequence and roomId remain
		// null.
		super(messageId, from, to, sendate, sender, genre);
		this.emotionword = emotionword;
	}


	/**
	 * @return the emotionword
	 */
	public String getEmotionword() {
		return emotionword;
	}

	/**
	 * @param emotionword
	 *            the emotionword to set
	 */
	public void setEmotionword(String emotionword) {
		this.emotionword = emotionword;
	}

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}
}
