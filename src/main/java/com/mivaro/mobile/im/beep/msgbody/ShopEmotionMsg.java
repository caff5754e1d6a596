/*
 * Shop emotion message: the MsgBody header plus emotionword, packagefile, packageid, comid and
 * emotionfilename, all strings. The two constructors differ only in whether the header is filled
 * at once.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 商家表情
 * 
 */
public class ShopEmotionMsg extends MsgBody {
	
	private String emotionword;
	private String packagefile;
	private String packageid;
	private String comid;
	private String emotionfilename;
	
	
	
	public ShopEmotionMsg(String messageId, String from, String to,
			String sendate, String sender, String genre, String emotionword,
			String packagefile, String packageid, String comid,
			String emotionfilename) {
		// The header is filled through the six-argument constructor; sequence and roomId stay
		// null.
		super(messageId, from, to, sendate, sender, genre);
		this.emotionword = emotionword;
		this.packagefile = packagefile;
		this.packageid = packageid;
		this.comid = comid;
		this.emotionfilename = emotionfilename;
	}


	/**
	 * Body-only form: MsgBody's empty constructor leaves the header null, and the five values go
	 * through the setters.
	 */
	public ShopEmotionMsg(String emotionword, String packagefile,
			String packageid, String comid, String emotionfilename) {
		this.setEmotionword(emotionword);
		this.setPackagefile(packagefile);
		this.setPackageid(packageid);
		this.setComid(comid);
		this.setEmotionfilename(emotionfilename);
	}


	public String getEmotionword() {
		return emotionword;
	}


	public void setEmotionword(String emotionword) {
		this.emotionword = emotionword;
	}


	public String getPackagefile() {
		return packagefile;
	}


	public void setPackagefile(String packagefile) {
		this.packagefile = packagefile;
	}


	public String getPackageid() {
		return packageid;
	}


	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}


	public String getComid() {
		return comid;
	}


	public void setComid(String comid) {
		this.comid = comid;
	}


	public String getEmotionfilename() {
		return emotionfilename;
	}


	public void setEmotionfilename(String emotionfilename) {
		this.emotionfilename = emotionfilename;
	}


	/**
	 * The whole object, the header and all five emotion fields, is passed to JSONUtils.
	 */
	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

	

}
