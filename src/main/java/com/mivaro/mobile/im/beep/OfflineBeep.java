/*
 * Builds an offline-message beep by parsing its JSON body in the constructor. It reads sequence
 * (-1 when absent), the target id, and a list of sessions whose message strings are parsed through
 * MessagesProcessor. It also turns an action list into child Beeps. A JSONException anywhere stops
 * parsing at that point and is only printed, so whatever was filled before it remains.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.control.MessagesProcessor;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.pushapi.Beep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线消息Beep（自定义）
 * 
 */
public class OfflineBeep extends Beep {
	
	public List<Session> sessionList = new ArrayList<Session>();
	
	public List<Beep> actionList;
	
	public long sequence;
	public String to;
	
	public OfflineBeep(String beepId, String opCode, String body) {
		super(beepId, opCode, body);
		try {
			JSONObject infoObject = new JSONObject(body);
			sequence = infoObject.optLong("sequence", -1);
			// getString throws when "to" is missing, which skips both lists. sessionList then
			// stays empty, and actionList stays null because it is created further down.
			to = infoObject.getString("to");
			JSONArray sessionListJson = infoObject.optJSONArray("sessionList");
			if (sessionListJson != null) {
				for (int i = 0; i < sessionListJson.length(); ++i) {
					JSONObject sessionJson = sessionListJson.getJSONObject(i);
					int total = sessionJson.getInt("total");
					boolean next = sessionJson.getBoolean("next");
					
					JSONArray messageListJson = sessionJson.getJSONArray("messageList");
					List<Messages> messageList = new ArrayList<Messages>();
					Messages newMesageMessage = null;
					for (int j = 0; j < messageListJson.length(); ++j) {
						String messageBeepBody = messageListJson.getString(j);
						// Strings that parse to null are dropped; total keeps the value the body
						// gave.
						Messages parsedMessage = MessagesProcessor.getInstance().parse(messageBeepBody);
						if (parsedMessage != null) {
							newMesageMessage = parsedMessage;
							messageList.add(parsedMessage);
						}
					}
					
					// The session id is taken from the last message parsed for this session. A session
					// without messages is skipped: processOfflineSessions reads messageList.get(0).
					if (newMesageMessage != null) {
						Session session = new Session(total, newMesageMessage.getSessionId(), next, messageList); 
						sessionList.add(session);
					}
				}
			}
			
			actionList = new ArrayList<Beep>();
			JSONArray actionJSONArray = infoObject.optJSONArray("actionList");
			if (actionJSONArray  != null) {
				for (int i = 0; i < actionJSONArray.length(); ++i) {
					String bodyString = actionJSONArray.getString(i);
					JSONObject bodyJson =  new JSONObject(bodyString);
					Beep actionBeep = new Beep();
					actionBeep.body = bodyString;					
					// Child ids append the index to the parent id: parent "b7" at index 2 gives
					// "b7_2".
					actionBeep.id = beepId +"_"+ i;
					// Each action string must be a JSON object with opCode. One that is not
					// throws, and the remaining actions are lost.
					actionBeep.opCode = bodyJson.getString("opCode");
					actionList.add(actionBeep);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static class Session {
		public int total;
		public String sessionId;
		public boolean next;
		public List<Messages> messageList;
		
		public Session(int total, String sessionId, boolean next, List<Messages> messageList) {
			this.total = total;
			this.sessionId = sessionId;
			this.next = next;
			this.messageList = messageList;
		}
	}

}
