/*
 * Builds the fastjson request objects sent over the IM connection, with one static factory per
 * RequestMsgType. Each object carries its kind's name() under the type key and a session_id. Every
 * factory except the heartbeat creates a new object with a new random id on each call. The
 * heartbeat request is built once, when the class loads, and the same instance is returned every
 * time.
 */
package com.mivaro.mobile.imlib.util;

import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.imlib.model.Level;
import com.mivaro.mobile.imlib.model.RequestMsgType;
import com.mivaro.mobile.imlib.model.UserInfo;

import java.util.UUID;

public class RequestUtils {
	/**
	 * Because getHeartBeatRequest returns this instance directly, any change a caller makes to it
	 * shows up in every later heartbeat.
	 */
	private static final JSONObject heartBeatRequestStr;
	static {
		heartBeatRequestStr = new JSONObject();
		heartBeatRequestStr.put(MsgConstants.REQUEST_TYPE,RequestMsgType.HB.name());
		heartBeatRequestStr.put(MsgConstants.SESSION_ID,getSessionId());
	}
	/**
	 * A random UUID with its dashes removed, which gives a 32-character hex string.
	 */
	private static String getSessionId() {
		return UUID.randomUUID().toString().replace("-","");
	}
	/**
	 * hbInterval is stored as a JSON number under the heartbeart_interval key; the string
	 * arguments are stored as given.
	 */
	public static  JSONObject getHandShakeRequest(String custNum,String deviceId,int hbInterval,String token){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(MsgConstants.REQUEST_TYPE,RequestMsgType.HS.name());
		jsonObject.put(MsgConstants.CUST_NUM,custNum);
		jsonObject.put(MsgConstants.TOKEN,token);
		jsonObject.put(MsgConstants.DEVICE_ID,deviceId);
		jsonObject.put(MsgConstants.HEATBEAT, hbInterval);
		jsonObject.put(MsgConstants.SESSION_ID,getSessionId());		
		return jsonObject;
	}
	public static  JSONObject joinRoomRequest(String roomId){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(MsgConstants.REQUEST_TYPE,RequestMsgType.JC.name());
		jsonObject.put(MsgConstants.ROOM_ID,roomId);
		jsonObject.put(MsgConstants.SESSION_ID,getSessionId());
		return jsonObject;
	}
	public static  JSONObject outRoomRequest(String roomId){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(MsgConstants.REQUEST_TYPE,RequestMsgType.OC.name());
		jsonObject.put(MsgConstants.ROOM_ID,roomId);
		jsonObject.put(MsgConstants.SESSION_ID,getSessionId());
		return jsonObject;
	}
	/**
	 * userInfo and level are dereferenced, so both must be non-null. msgType is always the literal
	 * text, and level is written as its int; for example, Level.high gives 2.
	 */
	public static  JSONObject chatMsgRequest(String targetRoomId,UserInfo userInfo,String content,Level level){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(MsgConstants.REQUEST_TYPE,RequestMsgType.C.name());
		jsonObject.put(MsgConstants.TARGET_CHATROOM_ID,targetRoomId);
		jsonObject.put(MsgConstants.FROM_CUSTNUM,userInfo.getCustNum());
		jsonObject.put(MsgConstants.FROM_NICK_NAME,userInfo.getNickName());
		jsonObject.put(MsgConstants.FROM_HEAD_PIC,userInfo.getHeadPic());
		jsonObject.put(MsgConstants.MSG_TYPE,"text");
		jsonObject.put(MsgConstants.MSG_CONTENT,content);
		jsonObject.put(MsgConstants.MSG_LEVEL,level.getLevelValue());
		jsonObject.put(MsgConstants.SESSION_ID,getSessionId());
		return jsonObject;
	}
	public static JSONObject getHeartBeatRequest(){
		return heartBeatRequestStr;
	}
	/**
	 * Unlike a chat request, this puts the room id under roomId rather than toChatRoomId.
	 */
	public static JSONObject praiseRequest(String targetRoomId) {
		JSONObject praiseRequestStr = new JSONObject();
		praiseRequestStr.put(MsgConstants.REQUEST_TYPE,RequestMsgType.Praise.name());
		praiseRequestStr.put(MsgConstants.SESSION_ID,getSessionId());
		praiseRequestStr.put(MsgConstants.ROOM_ID,targetRoomId);
		return praiseRequestStr;
	}
}
