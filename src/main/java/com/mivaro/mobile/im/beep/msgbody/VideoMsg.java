/*
 * Holds one video message: identifiers for a large and a small copy of the file, its size, play
 * length and name, all kept as strings on top of the common message fields from MsgBody. Instances
 * are filled either with the full message envelope or with only the video fields, and are then
 * turned into JSON through toJson.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/** 
 * @Description: 视频消息实体
 */
public class VideoMsg extends MsgBody{
	
	//视频的大文件唯一标识
	private String fileid;
	
	//视频的小文件唯一标识
	private String smallfileid;
	
	//视频文件的大小
	private String filesize;
	
	//视频文件播放时长
    private String filelength;
	
	//视频文件名称
    private String filename;

	/**
	 * Passes the six envelope values to MsgBody first, then stores the five video fields.
	 */
	public VideoMsg(String messageId,String from,String to,String sendate,String sender,String genre,
			String fileid,String smallfileid,String filesize,String filelength,String filename){
		super(messageId,from,to,sendate,sender,genre);
		this.fileid = fileid;
		this.smallfileid = smallfileid;
		this.filesize = filesize;
		this.filelength = filelength;
		this.filename = filename;
	}
	
    /**
     * Builds only the video part; the envelope fields are left to MsgBody's no-argument
     * constructor, which Java calls implicitly here.
     */
    public VideoMsg(String fileid, String smallfileid, String filesize, String filelength,String filename) {
        setFileid(fileid);
        setSmallfileid(smallfileid);
        setFilesize(filesize);
        setFilelength(filelength);
        setFilename(filename);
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

	public String getFilelength() {
		return filelength;
	}

	public void setFilelength(String filelength) {
		this.filelength = filelength;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

    @Override
	public String toJson() {
		// Hands this whole instance to JSONUtils, so the output reflects whatever that helper
		// reads from the object rather than a hand-picked field list.
		return JSONUtils.toJson(this);
	}
}
