/*
 * Contact-card message: the MsgBody header plus seven strings about the user being shared (id,
 * name, sign, image, sex, source and auth). Its only constructor takes all thirteen values, and
 * toJson passes the whole object to JSONUtils.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 名片信息
 * 
 */
public class CardMsg extends MsgBody {
	
	private String userid;
	private String username;
	private String usersign;
	private String userimage;
	private String usersex;
	private String usersource;
	private String userauth;
	
	
	
	

	public CardMsg(String messageId, String from, String to,
			String sendate, String sender, String genre, String userid,
			String username, String usersign, String userimage, String usersex,
			String usersource, String userauth) {
		// The six-argument header constructor is used, so sequence and roomId stay null.
		super(messageId, from, to, sendate, sender, genre);
		this.userid = userid;
		this.username = username;
		this.usersign = usersign;
		this.userimage = userimage;
		this.usersex = usersex;
		this.usersource = usersource;
		this.userauth = userauth;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * This setter is private, unlike the others, so outside this class the name can only come from
	 * the constructor.
	 */
	private void setUsername(String username) {
		this.username = username;
	}

	public String getUsersign() {
		return usersign;
	}

	public void setUsersign(String usersign) {
		this.usersign = usersign;
	}

	public String getUserimage() {
		return userimage;
	}

	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}

	public String getUsersex() {
		return usersex;
	}

	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

	public String getUsersource() {
		return usersource;
	}

	public void setUsersource(String usersource) {
		this.usersource = usersource;
	}

	public String getUserauth() {
		return userauth;
	}

	public void setUserauth(String userauth) {
		this.userauth = userauth;
	}

	/**
	 * The other message classes here repeat this same one-line call.
	 */
	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}

}
