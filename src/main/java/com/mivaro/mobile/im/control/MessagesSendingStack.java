/*
 * Tracks sent IQs, keyed by IQ id, until a receipt arrives, and reports each one as failed if none
 * comes within 45 seconds. add() stores an item and schedules a ReportFailureTask on a shared
 * Timer. rcvReceipt() removes the item, cancels its task and passes the server's code to
 * MessagesController. The map and the timer each have their own lock. reset() clears the map and
 * replaces the timer, which cancels every pending timeout.
 */
package com.mivaro.mobile.im.control;

import android.text.TextUtils;

import com.mivaro.mobile.im.entity.Messages;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MessagesSendingStack {
	/**
	 * Runs on the Timer thread and reports a null code with a timeout text; it does not remove the
	 * item from the map.
	 */
	class ReportFailureTask extends TimerTask {
		private SendingMsgItem item;

		public ReportFailureTask(SendingMsgItem item) {
			super();
			this.item = item;
		}

		@Override
		public void run() {
			MessagesController.getInstance().processSendMessageResponse(
					MessagesController.getInstance().getMessages(
							item.msgId), null,
					"send time out");
		}

	}

	public class SendingMsgItem {
		private String IQid;
		private String msgId;
		private long sendTime;
		private boolean isPublic=false;
		public boolean isGroupchat() {
			return isGroupchat;
		}

		public void setGroupchat(boolean isGroupchat) {
			this.isGroupchat = isGroupchat;
		}

		private boolean isGroupchat=false;

		private TimerTask reportFailureTask;

		public SendingMsgItem(String IQid, String msgid) {
			this.IQid = IQid;
			msgId = msgid;
		}

		public void setPublicChat(Boolean msgType) {
			isPublic=msgType;
		}
		
		public boolean isPublicChat(){
			return isPublic;
		}

	}

	private HashMap<String, SendingMsgItem> mMsgs = new HashMap<String, SendingMsgItem>();

	private Object mMsgsLock = new Object();
	private Timer mTimer = null;
	private Object mTimerLock = new Object();

	private int mReportFailureDelay = 45000; // 消息发送45秒后回报失败

	
	
	private void ensureResendTimer() {
		synchronized (mTimerLock) {
			if (mTimer == null) {
				mTimer = new Timer();
			}
		}
	}

	/**
	 * Items with no IQ id are ignored. A sendTime below 1 is replaced by the current time. The
	 * timer is created on first use, before the timeout task is scheduled.
	 */
	public synchronized void add(SendingMsgItem item) {
		if (item == null || TextUtils.isEmpty(item.IQid)) {
			return;
		}

		if (item.sendTime < 1) {
			item.sendTime = System.currentTimeMillis();
		}

		synchronized (mMsgsLock) {
			mMsgs.put(item.IQid, item);
		}

		ensureResendTimer();

		// 加入超时回报任务
		item.reportFailureTask = new ReportFailureTask(item);
		synchronized (mTimerLock) {

			mTimer.schedule(item.reportFailureTask, mReportFailureDelay);
		}
	}

	public void add(String iqid, String msgid, boolean isGroupChat,boolean isPublic) {
		SendingMsgItem item = new SendingMsgItem(iqid, msgid);
		item.setGroupchat(isGroupChat);
		item.setPublicChat(isPublic);
		add(item);
	}

	/**
	 * Returns null when the id is empty or not pending. Only a found item has its task cancelled
	 * and leads to processSendMessageResponse, with the message looked up by the stored message
	 * id. purge() removes cancelled tasks from the timer queue.
	 */
	public SendingMsgItem rcvReceipt(String IQid, String code, String desc) {
		SendingMsgItem item = null;
		if (TextUtils.isEmpty(IQid)) {
			return item;
		}
		synchronized (mMsgsLock) {
			item = mMsgs.remove(IQid);
		}
		synchronized (mTimerLock) {
			if (item != null) {
				if (item.reportFailureTask != null) {
					item.reportFailureTask.cancel();
				}
				mTimer.purge();
			}
		}
		if (item != null) {
			// 处理消息返回
			Messages msg = MessagesController.getInstance().getMessages(
					item.msgId);
			MessagesController.getInstance().processSendMessageResponse(msg,
					code, desc);
		}
		return item;
	}

	public String dump() {
		return mMsgs.toString();
	}

	/**
	 * 检查pending消息中是否有传入id的消息
	 * 
	 * @param msgId
	 * @return if pending messages contain the msg id
	 */
	public boolean contain(String msgId) {
		if (TextUtils.isEmpty(msgId)) {
			return false;
		}
		synchronized (mMsgsLock) {
			return mMsgs.containsKey(msgId);
		}
	}

	public void stop() {
		saveToDb();
	}

	private void saveToDb() {
	}

	/**
	 * A cancelled Timer cannot schedule tasks again, so a new one is created at once for later
	 * add() calls.
	 */
	public void reset() {
		synchronized (mMsgsLock) {
			mMsgs.clear();
		}
		synchronized (mTimerLock) {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
		}

	}

}
