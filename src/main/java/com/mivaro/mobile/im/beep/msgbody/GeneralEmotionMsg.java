/*
 * Ordinary emotion message: one emotion word plus the MsgBody header, with its own
 * serialVersionUID.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 普通表情
 * 
 */
public class GeneralEmotionMsg extends MsgBody {
	private static final long serialVersionUID = 7369042733721366863L;
	private String emotionword;
	
	public GeneralEmotionMsg(String messageId, String from, String to, String sendate, String sender, String genre, String emotionword) {
		// The six-argument header form, which leaves sequence and roomId null.
		super(messageId,from,to,sendate,sender,genre);
		this.emotionword = emotionword;
	}
	
		public GeneralEmotionMsg(String emotionword) {
			// Header fields stay null here because the implicit MsgBody() call sets nothing.
			setEmotionword(emotionword);
	   }
		/**
		 * @return the emotionword
		 */
		public String getEmotionword() {
			return emotionword;
		}
		/**
		 * @param emotionword the emotionword to set
		 */
		public void setEmotionword(String emotionword) {
			this.emotionword = emotionword;
		}

		@Override
		public String toJson() {
			return JSONUtils.toJson(this);
		}
}
