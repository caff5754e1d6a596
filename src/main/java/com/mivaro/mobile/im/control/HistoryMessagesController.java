/*
 * Fetches older chat messages for a session from the server and stores them locally; it also
 * stores history delivered in a beep. getHistoryMessage reads a page from MessagesController,
 * picks the sequence to resume from, blocks on a pull request, and then reads the same page again
 * so newly stored rows appear. pullHistoryMessage sends the request through BeepManager and parses
 * each returned entry with MessagesProcessor. It then writes the messages and the session's next
 * flag in one batch. process parses the entries of a beep it is given, stores them, and notifies
 * handlers with MSG_HISTORY_RESULT.
 */
package com.mivaro.mobile.im.control;

import android.text.TextUtils;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.beep.HistoryMessageIQBody;
import com.mivaro.mobile.im.beep.HistoryMessageInGroupIQBody;
import com.mivaro.mobile.im.database.MessagesDao;
import com.mivaro.mobile.im.database.SessionDao;
import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.ReplaceObject;
import com.mivaro.mobile.im.database.entity.UpdateObject;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.im.protocol.IQ;
import com.mivaro.mobile.im.protocol.Ids;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.util.JSONUtils;
import com.mivaro.mobile.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史消息控制器
 */
public class HistoryMessagesController {

	private static final String TAG = "HistoryMessagesController";

	private static HistoryMessagesController instance;

	/**
	 * 单例
	 *
	 * @return
	 */
	public synchronized static HistoryMessagesController getInstance() {
		// Lazy, synchronized creation of the shared controller.
		if (instance == null) {
			instance = new HistoryMessagesController();
		}
		return instance;
	}

	/**
	 * 获取历史消息
	 *
	 * @param sequence 拉取的sequence值
	 * @param lastTime 最后聊天消息时间戳
	 * @param session  session对象
	 * @param size     要获取的历史消息条数
	 */
	public List<Messages> getHistoryMessage(String sequence, long lastTime, Session session, int size) {

		// This first read only finds the resume point; the same query is repeated after the pull.
		List<Messages> messageList = MessagesController.getInstance().getPagingMessages(session.getId(), lastTime, size);
		long lastSequence = -1;
		// The loop keeps the sequence of the last message in list order that has one, e.g. "105",
		// "", "98" gives 98. A non-numeric value makes Long.parseLong throw out of this method.
		for (Messages messages : messageList) {
			String sequenceStr = messages.getSequence();
			// sequenceStr如果为"",不进行转化
			if (!TextUtils.isEmpty(sequenceStr)) {
				lastSequence = Long.parseLong(sequenceStr);
			}
		}
		if (TextUtils.isEmpty(sequence)) { // 如果没有指定sequence
			if (-1 == lastSequence) { // 如果没有取到数据，说明本地不存在历史数据，从最新位置开始拉取

				// The value sent is the decimal text of Long.MAX_VALUE.
				sequence = String.valueOf(Long.MAX_VALUE);
				pullHistoryMessage(String.valueOf(sequence), session);
			} else {
				// 如果取到了数据，则从最后一个sequence的位置继续请求
				pullHistoryMessage(String.valueOf(lastSequence), session);
			}
		} else {
			// An explicit sequence overrides whatever was found locally.
			pullHistoryMessage(sequence, session);
		}


		// Same session, lastTime and size as the first read, so the result includes rows just
		// stored by the pull.
		messageList = MessagesController.getInstance().getPagingMessages(session.getId(), lastTime, size);

		return messageList;
	}

	/**
	 * 从服务器拉取历史消息
	 *
	 * @param sequence 拉取的sequence值
	 * @param session  session对象
	 */
	private void pullHistoryMessage(String sequence, Session session) {
		// All writes are gathered here and run together in a single execteBatch call after
		// parsing.
		List<IDbOperator> operatorList = new ArrayList<IDbOperator>();
		Beep beep = sendPullHistoryMessageIQ(sequence, session.getId(), session.getType());
		// A null reply from the synchronous IQ means nothing is stored and the session row is left
		// unchanged.
		if (beep != null) {

			// 保存拉取数据入库
			JSONObject jsonObject = JSONUtils.getJSONObject(beep.body);
			// Missing fields default to next=false and an empty messageList.
			boolean next = JSONUtils.getBoolean(jsonObject, "next", false);
			JSONArray messageList = JSONUtils.getJSONArray(jsonObject, "messageList", new JSONArray());
			JSONObject beepJsonStr;
			String opCode;
			Beep mbeep;
			for (int i = 0; i < messageList.length(); i++) {
				try {
					beepJsonStr = new JSONObject(messageList.get(i).toString());
					opCode = beepJsonStr.getString("opCode");
					// Each entry is wrapped in a Beep with an empty id and its own opCode, so
					// MessagesProcessor parses it as a Beep.
					mbeep = new Beep("", opCode, messageList.get(i).toString());
					Messages msg = MessagesProcessor.getInstance().parse(mbeep);
					// Each parsed message becomes a ReplaceObject for the "message" table; an
					// entry that fails JSON access is skipped.
					operatorList.add(new ReplaceObject("message", null, MessagesDao.toValues(msg)));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The next flag is set on the caller's session object itself before the row is
			// written, e.g. next=true stores 1.
			session.setNext(next ? 1 : 0);
			operatorList.add(new UpdateObject("Sessions", SessionDao.toValues(session), "id" + "=?", new String[]{session.getId()}));
			long value = MessagesDao.getInstance().execteBatch(operatorList);
			LogUtil.v(TAG, "pullHistoryMessage[" + beep.opCode + "] " + value);
		}else {
			LogUtil.v(TAG, "pullHistoryMessage[" + sequence + "] " + beep);
		}
	}

	/**
	 * 发送拉取历史消息的IQ请求
	 *
	 * @param sequence      拉取的sequence值
	 * @param sessionUserId sessionUserId
	 * @param sessionType   sessionType
	 * @return beep
	 */
	private Beep sendPullHistoryMessageIQ(String sequence, String sessionUserId, int sessionType) {

		LogUtil.d(TAG, "拉取历史消息");

		// The sender is the current client id with domain and resource added.
		String from = SourceResolve.addDomainAndResource(CacheData.getClientUserId());
		IQ iq = new IQ();
		iq.setId(Ids.newId());
		iq.setOpCode("3202");
		IBody ibody;
		// Type 0 sends the peer id with the domain added; any other type sends the session id
		// unchanged in a group body.
		if (sessionType == 0) {
			ibody = new HistoryMessageIQBody(sequence, from, SourceResolve.addDomain(sessionUserId));
		} else {
			ibody = new HistoryMessageInGroupIQBody(sequence, from, sessionUserId);
		}
		iq.setBody(ibody);

		// Blocks until BeepManager returns the reply; the caller checks it for null.
		return BeepManager.getInstance().sendSyncIQ(iq);
	}

	/**
	 * 处理历史消息
	 */
	public void process(Beep beep) {
		// Entries are read as strings and parsed directly, and one that fails JSON access is
		// skipped. All parsed messages are stored through MessagesController.replace before
		// handlers are notified.
		List<Messages> messages = new ArrayList<Messages>();
		JSONObject contextJson;

		contextJson = JSONUtils.getJSONObject(beep.body);
		JSONArray messageArray = JSONUtils.getJSONArray(contextJson, "messageList", new JSONArray());
		Messages newMesageMessage;
		for (int j = 0; j < messageArray.length(); j++) {
			try {
				String messageBeepBody = messageArray.getString(j);
				newMesageMessage = MessagesProcessor.getInstance().parse(messageBeepBody);
				messages.add(newMesageMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MessagesController.getInstance().replace(messages);
		HandleManager.NotifyHandler.notifyByMsgType(messages, HandleAction.ActivityType.MSG_HISTORY_RESULT, null);
	}
}
