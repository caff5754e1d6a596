/*
 * String keys for the JSON requests built by RequestUtils, plus one integer result value.
 */
package com.mivaro.mobile.imlib.util;

public class MsgConstants {
	public static final String TOKEN = "token";
	public static final String DEVICE_ID = "deviceId";
	/**
	 * RESULT names the JSON key code, while SUCCESS below is an int value rather than a key.
	 */
	public static final String RESULT = "code";
	public static final String MSG_TYPE = "msgType";
	public static final String MSG_CONTENT = "content";
	public static final int SUCCESS = 200;
	/**
	 * REQUEST_TYPE and RESPONSE_TYPE are the same key, type, so requests and responses carry their
	 * kind under one field name.
	 */
	public static final String REQUEST_TYPE = "type";
	/**
	 * The key text is sent exactly as spelled here, so the receiving side must use the same
	 * string.
	 */
	public static final String HEATBEAT = "heartbeart_interval";
	public static final String SESSION_ID = "session_id";
	public static final String FROM_CUSTNUM = "fromCustNum";
	public static final String FROM_NICK_NAME = "fromNickName";
	public static final String FROM_HEAD_PIC = "fromHeadPic";
	public static final String TARGET_CHATROOM_ID = "toChatRoomId";
	public static final String CUST_NUM = "custNum";
	public static final String ROOM_ID = "roomId";
	public static final String RESPONSE_TYPE = "type";

	public static final String MSG_LEVEL = "level";
	
}
