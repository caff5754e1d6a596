/*
 * Passes the six common fields to MsgBody and adds three voice-file strings, including the
 * playback duration. toJson passes the object to JSONUtils, and nothing here checks or converts
 * the values.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 语音消息
 *
 */
public class VoiceMsg extends MsgBody {

	//语音文件唯一标识
	private String fileid;

	//语音播放时长
	private String filelength;

	//语音文件名称
	private String filename;

	public VoiceMsg(String messageId, String from, String to, String sendate,
			String sender, String genre, String fileid, String filelength,
			String filename) {
		super(messageId, from, to, sendate, sender, genre);
		this.fileid = fileid;
		this.filelength = filelength;
		this.filename = filename;
	}

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
