/*
 * Image message: the MsgBody header plus fileid, smallfileid, filesize and filename. All four are
 * kept as strings with no parsing or checks, and toJson passes the whole object to JSONUtils.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 图片消息
 * 
 */
public class ImageMsg extends MsgBody {
	
	private String fileid;
	private String smallfileid;
	private String filesize;
	private String filename;
	
	
	public ImageMsg(String messageId, String from, String to, String sendate,
			String sender, String genre, String fileid, String smallfileid,
			String filesize, String filename) {
		// The header comes from the six-argument constructor, so sequence and roomId stay null.
		super(messageId, from, to, sendate, sender, genre);
		this.fileid = fileid;
		this.smallfileid = smallfileid;
		this.filesize = filesize;
		this.filename = filename;
	}

	/**
	 * Body-only form. The header stays null until it is set, and the four values go through the
	 * public setters rather than direct assignment.
	 */
	public ImageMsg(String fileid, String smallfileid, String filesize,
			String filename) {
		this.setFileid(fileid);
		this.setSmallfileid(smallfileid);
		this.setFilesize(filesize);
		this.setFilename(filename);
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getSmallfileid() {
		return smallfileid;
	}

	public void setSmallfileid(String smallfileid) {
		this.smallfileid = smallfileid;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
