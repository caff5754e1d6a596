/*
 * Turns incoming push message JSON into Messages entities, stores online and offline messages with
 * their sessions, and alerts the user with a ringtone and one status-bar notification. parse maps
 * the JSON "genre" to a stored message type and uses "opCode" to choose sender and session fields.
 * process takes one online message through save or update, session create or update, image
 * download, a short wait on the pause lock, then sound and a delayed notification.
 * processOfflineSessions writes each offline session and its messages in one batch and alerts once
 * per session. Both alert paths share a persisted counter of sessions and messages and reuse one
 * notification id, so each notice replaces the last.
 */
package com.mivaro.mobile.im.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.Constants;
import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.im.beep.OfflineBeep;
import com.mivaro.mobile.im.beep.SettingBody;
import com.mivaro.mobile.im.beep.msgbody.CardMsg;
import com.mivaro.mobile.im.beep.msgbody.DouyaEmotionMsg;
import com.mivaro.mobile.im.beep.msgbody.GeneralEmotionMsg;
import com.mivaro.mobile.im.beep.msgbody.ImageMsg;
import com.mivaro.mobile.im.beep.msgbody.NotifyMsg;
import com.mivaro.mobile.im.beep.msgbody.NotifyMsgResult;
import com.mivaro.mobile.im.beep.msgbody.ProductMsg;
import com.mivaro.mobile.im.beep.msgbody.PublicAccount;
import com.mivaro.mobile.im.beep.msgbody.PublicAccountMsg;
import com.mivaro.mobile.im.beep.msgbody.ShopEmotionMsg;
import com.mivaro.mobile.im.beep.msgbody.TextMsg;
import com.mivaro.mobile.im.beep.msgbody.VideoMsg;
import com.mivaro.mobile.im.beep.msgbody.VoiceMsg;
import com.mivaro.mobile.im.database.MessagesDao;
import com.mivaro.mobile.im.database.SessionDao;
import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.InsertObject;
import com.mivaro.mobile.im.database.entity.UpdateObject;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Product;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.images.ChatImageDownloader;
import com.mivaro.mobile.imageloader.ResourceDownloader;
import com.mivaro.mobile.laoyangpush.R;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.util.IMCommonUtil;
import com.mivaro.mobile.util.JSONUtils;
import com.mivaro.mobile.util.LogUtil;
import com.mivaro.mobile.util.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagesProcessor {
	private final static String TAG="MessagesProcessor";
	private static MessagesProcessor instance;
	/**
	 * Static queue shared by all instances; the setter swaps in a different queue object rather
	 * than copying into this one.
	 */
	private static LinkedBlockingQueue<Messages> cachedMsgs=new LinkedBlockingQueue<Messages>();
	
	/**
	 * Set to true while process waits on mPauseLock after an image, video or voice message, and
	 * back to false afterwards; other code reads it through ismPauseFlag.
	 */
	private boolean mPauseFlag;
    /**
     * Monitor for that timed wait; a notify on this object from another thread ends the wait
     * before its 1000 ms limit.
     */
    private  Object mPauseLock;
	private final boolean customBar = true;
    /**
     * Action of the broadcast Intent that each notification sends when tapped; see getIntent.
     */
    public static final String NEW_MESSAGE_NOTIFY = "com.software.NEWMESSAGE";

	/**
	 * 构造函数，处理Beep至Messages的转换
	 */
	public MessagesProcessor(){
		mPauseLock = new Object();
	}
	
	/**
	 * 获取单例对象
	 * @return MessagesProcessor
	 */
	public static MessagesProcessor getInstance(){
		// Created lazily on first call; the constructor is public, so an instance made with new
		// has its own pause lock and flag, separate from the singleton's.
		if(instance==null)
			instance=new MessagesProcessor();
		return instance;
	}
	
	/**
	 * 解析JSON对象，将往来消息转换成Messages
	 * @param beep Beep对象，其中JSON包含的对应的消息解析为Object，保存于Messages
	 * @return Messages
	 * @throws JSONException
	 */
	public Messages parse(Beep beep) throws JSONException{
		// Passes the raw beep body to parse(String); a JSONException from there reaches the
		// caller.
		return parse(beep.body);
	}
	/**
	 * 解析JSON对象，将往来消息转换成Messages
	 * @param json 消息内容的JSON对象
	 * @return Messages
	 * @throws JSONException
	 */
	public Messages parse(String json) throws JSONException{
		JSONObject jo=new JSONObject(json);
		// A missing "genre" defaults to 1, so a body without it is read as a text message.
		int genre=JSONUtils.getInt(jo, "genre", 1);
		// An empty opCode selects the from/roomId branch further down; "3001" and "4401" select
		// the branches after the status check.
		String opcode=JSONUtils.getString(jo, "opCode", "");
		Messages m=new Messages();
		MsgBody msg=null;
		// Genre picks the bean class and the stored type. Both 4 and 12 are stored as type 12, and
		// both 8 and 14 as type 8. Any other genre throws, so msg is never null after the switch.
		switch(genre){
		case 1://文本消息
			msg=JSONUtils.toBean(json, TextMsg.class);
			//处理正常文本消息
			m.setType(1);
			m.setContent(((TextMsg)msg).getContent());
			break;
		case 2://图片消息
			// An image replaces m with the ImageMessages subclass so that process can cast it
			// later to start the download.
			m=new ImageMessages();
			msg=JSONUtils.toBean(json, ImageMsg.class);
			((ImageMessages)m).setRemoteUri(((ImageMsg)msg).getFileid());//设置消息的图片id路径
			//内容
			m.setType(2);
			((ImageMessages)m).setContent();
			break;
		case 3://语音消息
			msg=JSONUtils.toBean(json, VoiceMsg.class);
			m.setType(3);
			m.setContent(msg.toJson());
			break;
		case 4://常用表情
			msg=JSONUtils.toBean(json, GeneralEmotionMsg.class);
			// A common emotion is stored with type 12, like a shop emotion, so getNoticMessage
			// labels both as an emotion.
			m.setType(12);
			m.setContent(((GeneralEmotionMsg)msg).getEmotionword());
			break;
		case 7://通知消息
			msg=JSONUtils.toBean(json, NotifyMsg.class);
			m.setType(7);
			m.setContent(((NotifyMsg)msg).content);
			break;
		case 8://商品消息
		case 14:	
			msg=JSONUtils.toBean(json, ProductMsg.class);
			m.setType(8);
			m.setContent(Product.toJson((ProductMsg) msg));
			break;
		case 9://视频消息
			msg=JSONUtils.toBean(json, VideoMsg.class);
			m.setType(9);
			m.setContent(msg.toJson());
			break;
		case 10://名片消息
			msg=JSONUtils.toBean(json, CardMsg.class);
			CardMsg cardMsg=(CardMsg)msg;
			m.setType(10);
			// The card is stored as the JSON of a Contact built from it, not as the raw card JSON.
			m.setContent(JSONUtils.toJson(new Contact(cardMsg)));//转为Contact对象的JSON
			
			break;
		case 11://哒呀表情
			msg=JSONUtils.toBean(json, DouyaEmotionMsg.class);
			m.setType(11);
			m.setContent(((DouyaEmotionMsg)msg).getEmotionword());
			break;
		case 12://商家表情
			msg=JSONUtils.toBean(json, ShopEmotionMsg.class);
			m.setType(12);
			m.setContent(((ShopEmotionMsg)msg).getEmotionfilename());
			break;
		case 16: //公众号信息
			msg=JSONUtils.toBean(json, PublicAccountMsg.class);
			m.setType(16);
			m.setContent(JSONUtils.toJson(((PublicAccountMsg)msg).getContent()));
			break;
		default:
			throw new JSONException("Unsupported genre: "+genre);
		}
		m.setId(msg.getMessageId());
		// The recipient is reduced to a bare user id; the group branch below may overwrite it with
		// the room id.
		m.setTo(SourceResolve.getUserId(msg.getTo()));
		m.sender=msg.sender;
		// With no opCode, from takes the raw "to" value. A non-empty "from" makes a single chat
		// (type 0) keyed by the sender's user id; failing that, a roomId makes a group chat (type
		// 5) keyed by the room. If both are empty, no session id is set here.
		if(TextUtils.isEmpty(opcode)){
			m.setFrom(msg.getTo());
			if(!TextUtils.isEmpty(msg.getFrom())){
				m.setSessionId(SourceResolve.getUserId(msg.getFrom()));
				m.setSessionType(0);//单聊会话
			}else if(!TextUtils.isEmpty(msg.getRoomId())){
				m.setSessionId(msg.getRoomId());
				m.setSessionType(5);//群聊会话
				m.setTo(msg.getRoomId());
			}
		}
		
		String status=JSONUtils.getString(jo, "status", "");
		// Only status "203" gives message status 0; a missing or any other status gives 1.
		if(!TextUtils.isEmpty(status)&&"203".equals(status)){
			m.setStatus(0);
		}else{
			m.setStatus(1);
		}
		
		// These branches run only for a non-empty opCode, so they never overwrite the fields set
		// in the block above. Any other opCode leaves from and the session unset.
		if("3001".equals(opcode)){//用户发送的消息
			m.setFrom(SourceResolve.getUserId(msg.getFrom()));
			//会话ID就是发送者的ID
			m.setSessionId(SourceResolve.getUserId(msg.getFrom()));
			m.setSessionType(0);
		}else if("4401".equals(opcode)){//群消息
			m.setFrom(SourceResolve.getUserId(msg.getSenderId()));
			m.setSessionId(msg.getRoomId());
			m.setSessionType(5);
		}
		m.setIsRead(0);//默认为未读
		// sendate must be a numeric string; Long.parseLong throws NumberFormatException, not
		// JSONException, on null or non-numeric text.
		m.setTime(Long.parseLong(msg.getSendate()));
		// Offline 0 makes process ring only when the user is not viewing this message's session.
		m.setOffline(0);
		m.setSequence(msg.getSequence());
		return m;
	}
	
	/**
	 * 处理在线消息：本地不存在则写入并更新会话、提示音及通知栏，否则更新消息
	 * @param msg 需要持久化的消息实体对象
	 */
	public void process(final Messages msg){
		LogUtil.i("ContactController", "@处理在线消息");
		// A text message with empty content is dropped before any database access.
		if(msg.getType()==1&&TextUtils.isEmpty(msg.getContent()))
			return;
		// A message already stored is only updated: no session change, download, sound or
		// notification follows.
		if(MessagesController.getInstance().exsit(msg.getId())){
			//本地已存在，进行更新操作
			MessagesController.getInstance().update(msg);
		}else{
			// If the save fails, nothing else happens for this message.
			boolean isOK=MessagesController.getInstance().save(msg);
			if(isOK){//写入成功
				//查询联系人资料
				ContactController.getInstance().requestContactProfile(msg.getFrom());
				Session s=SessionController.getInstance().getSession(msg.getSessionId());
				// A new session starts with one unread message even when it is the current
				// session. The update branch below instead skips the increment for the session the
				// user is viewing.
				if(s==null){//会话表无此会话，新建会话
					s=new Session();
					s.setId(msg.getSessionId());
					s.setMessageId(msg.getId());//会话内最新的消息ID
					s.setName("");
					s.setType(msg.getSessionType());
					s.setIsNotice(1);//通知
					s.setIsSaved(0);
					s.setIsTop(0);
					s.setApns(1);
					s.setVisible(1);
					s.setStamp(System.currentTimeMillis());
					s.setNext(0);
					s.setUnRead(1);//未读数为1
					if(msg.getSessionType()==0){
						s.setName(msg.getFrom());//单聊会话名称设为发送者ID
					}
					SessionController.getInstance().save(s);
				}else{
					s.setMessageId(msg.getId());
					s.setVisible(1);
					s.setStamp(System.currentTimeMillis());
					// Needs a non-null session id, or equals throws; a parsed message that had
					// neither from nor roomId may lack one.
					if(!msg.getSessionId().equals(CacheData.getCurrentSessionId())){
						s.setUnRead(s.getUnRead()+1);
					}
					SessionController.getInstance().update(s);
				}

				int mesageType=msg.getType();
				//处理聊天图片
				if(mesageType==2){
					// Only a type 2 message reaches this cast, and parse builds those as
					// ImageMessages; the download is handed to the downloader and not awaited.
					ResourceDownloader.singleton.download(new ChatImageDownloader(msg,((ImageMessages)msg).getImageInfo()));
				}

                // For images, video and voice, the calling thread blocks up to 1000 ms on the
                // pause lock with the flag raised. A notify on the lock ends it sooner.
                // Interruption and other exceptions are only logged.
                if(mesageType ==2 || mesageType ==9||mesageType==3 ){
                    synchronized(getmPauseLock()){
                        try {
                                setmPauseFlag(true);
                                getmPauseLock().wait(1000);
                            } catch (Exception e) {
                                LogUtil.d(TAG, "fails");
                            }
                    }
                }

                // Cleared for every type, including those that never waited.
                setmPauseFlag(false);


				final Context context = BeepManager.getInstance().getContext();

				if (msg.getType() == 7) {
					LocalDataManager.getInstance(context).saveHasNewMsg(true);
				}
				// 是否需要提示音
				SettingBody settings = JSONUtils.toBean(LocalDataManager.getInstance(context).getSettings(),
						SettingBody.class);
				if ((settings == null || !"1".equals(settings.getIsNote())) && (s.getType() != 5)) {
					if (msg.getOffline() == 0) {
						if (!msg.getSessionId().equals(CacheData.getCurrentSessionId())) {
							ringtonePlay(context, 0);
						}
					} else {
						ringtonePlay(context, 0);
					}
					// 延迟500毫秒显示通知栏
					HandleManager.MainMessageBus.getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// 如果本页面没有处于该对话当中，才能显示消息通知
							notice(context, msg);
						}
					}, 500);
				}
				

			}
		}
	}
	/**
	 * Both branches make the same call, so the only condition for a notification is that the
	 * message's session is not the one currently open.
	 */
	private void notice(Context context, Messages msg) {
		if (!msg.getSessionId().equals(CacheData.getCurrentSessionId())) {
			if (msg.getOffline() == 1) {
				showNewMsgNotification(context, msg);
			}else {
				showNewMsgNotification(context, msg);
			}
		}
	}
	
	/**
	 * 处理离线会话消息
	 * @param offlineSessions 离线会话集合
	 */
	public void processOfflineSessions(List<OfflineBeep.Session> offlineSessions){
		LogUtil.i("ContactController", "@处理离线消息");
		if(offlineSessions==null||offlineSessions.isEmpty())
			return;
		for(OfflineBeep.Session jobject:offlineSessions){
			List<IDbOperator> arrays=new ArrayList<IDbOperator>();
			Session s=SessionController.getInstance().getSession(jobject.sessionId);
			// Assumes messageList is non-empty; an empty list throws IndexOutOfBoundsException.
			Messages message = jobject.messageList.get(0);//第一个
			LogUtil.i("ContactController", "@处理离线发通知栏= "+message.getFrom());
			if(s!=null){
				// An existing session adds the server's total, while a new session below uses the
				// list size. Example: total 30 with 10 listed gives +30 in one case and 10 in the
				// other.
				s.setUnRead(s.getUnRead()+jobject.total);//会话的未读+离线的未读消息总数
				s.setMessageId(jobject.messageList.get(0).getId());//更新离线记录的最晚一条消息在Session表中
				s.setVisible(1);
				s.setStamp(System.currentTimeMillis());
				s.setNext(jobject.next?1:0);
				// Nothing is written yet; the Sessions and message operations all run together in
				// execteBatch.
				arrays.add(new UpdateObject("Sessions", SessionDao.toValues(s), "id=?", new String[]{s.getId()}));
			}else{
				s=new Session();
				s.setId(jobject.sessionId);
				s.setName("");//直接空
				s.setAvatarPath("");
				s.setIsNotice(1);
				s.setIsSaved(0);
				s.setIsTop(0);
				s.setApns(1);
				s.setVisible(1);
				s.setMessageId(message.getId());
				s.setType(message.getSessionType());
				s.setInviter("");
				s.setStamp(System.currentTimeMillis());
				s.setOwner("");
				s.setUnRead(jobject.messageList.size());//未读数为离线消息条数
				s.setNext(jobject.next?1:0);
				if(message.getSessionType()==0){//单聊
					s.setName(message.getFrom());
				}
				arrays.add(new InsertObject("Sessions", SessionDao.toValues(s)));
			}
			//会话建立完，建立消息
			boolean exist=false;
			// Each message id is checked one by one, so messages already stored are updated and
			// the rest inserted, in the same batch.
			for(Messages messages:jobject.messageList){
				exist=MessagesController.getInstance().exsit(messages.getId());
				if(exist)//已存在则更新，否则插入
					arrays.add(new UpdateObject("message", MessagesDao.toValues(messages), "id=?", new String[]{messages.getId()}));
				else
					arrays.add(new InsertObject("message", MessagesDao.toValues(messages)));
			}
			long result=MessagesDao.getInstance().execteBatch(arrays);
			// Looks up the contact by the raw from value, without the getUserId step the online
			// notification path uses.
			Contact contact = ContactController.getInstance().getContact(jobject.messageList.get(0).getFrom());
			// Only a positive batch result leads to group queries, the UI event, the sound and the
			// notification. Otherwise the session is skipped silently.
			if(result>0){
				//查询群成员，用于自动添加。
				if(s.getType()==5){
					// For a group, the recipient id gets its domain added back, then both the
					// user's groups and this group's members are requested.
					GroupController.getInstance().sendQueryGroupIQ(SourceResolve.addDomain(message.getTo()),jobject.sessionId);//查询用户所拥有的群组
					GroupController.getInstance().sendQueryGroupMembers(SourceResolve.addDomain(message.getTo()),jobject.sessionId);//主动请求群成员
				}

				HandleManager.NotifyHandler
				.notifyMessage(jobject.sessionId, 0, HandleAction.ActivityType.FETCH_OFFLINE_MESSAGE_COMPLETE, null);
				
				// 加入新消息标记
				Context context = BeepManager.getInstance().getContext();
				LocalDataManager.getInstance(context).saveHasNewMsg(true);
				
				// Unlike process, this rings whatever the note setting and whether or not the
				// session is open.
				ringtonePlay(context, 0);

				//消息通知栏显示，新消息 合并统计
				getInstance().showNewMsgNotification(context, jobject.messageList.get(0), jobject.total, contact);
			}
		}
	}
	
	/**
	 * Position 0 plays the system default notification sound; any other position plays entry
	 * position-1 from the notification ringtone list. Every call in this class passes 0.
	 */
	private void ringtonePlay(Context context, int bellTypePosition) {
		Ringtone ringtone = null;
		if (bellTypePosition == 0) {
			boolean isPlaying = false;
			if(ringtone != null){
				isPlaying = ringtone.isPlaying();
			}
			if(isPlaying){
				LogUtil.e(TAG, "ring tone is playing");
			}else{
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(context, uri);
				ringtone.play();
			}
		} else {
			try {
				RingtoneManager ringtoneManager = null;
				if (ringtoneManager == null) {
					ringtoneManager = new RingtoneManager(context);
					ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
					// The cursor loads the ringtone list before the indexed getRingtone.
					// Exceptions are caught only in this branch, not in the position-0 branch.
					ringtoneManager.getCursor();
				}
				boolean isPlaying = false;
				if(ringtone != null){
					isPlaying = ringtone.isPlaying();
				}
				if(isPlaying){
					LogUtil.e(TAG, "ring tone is playing");
				}else{
					ringtone = null;
					ringtone = ringtoneManager
							.getRingtone(bellTypePosition - 1);
					ringtone.play();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showNewMsgNotification(Context context, Messages msg) {
		LogUtil.i("ContactController", "@处理在线发通知栏showNewMsgNotification");
		int unNoticeAccountNum = 0;
		int unNoticeMsgNum = 0;
		// Adds this message to the persisted counters: one more message, plus its session if new.
		Pair<Integer, Integer> obj = accumuleMsgCounter(context, msg);
        if (obj!=null) {
			unNoticeAccountNum = obj.first;
			unNoticeMsgNum = obj.second;
        }
		String accountName = context.getString(R.string.app_name);
        NotificationManager systemService = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The old notification is cancelled and a new one is posted under the same id, so only one
        // IM notification is shown at a time.
        systemService.cancel(Constants.NOTIFICATION_CODE_IM_NOTIFICATION);
		
		Contact contact=ContactController.getInstance().getContact(SourceResolve.getUserId(msg.getFrom()));
		String name;
		if (contact != null) {
			name = IMCommonUtil.getShowName(contact);
		} else {
			// An unknown sender gets a generic name from the string resources.
			name=context.getResources().getString(R.string.__IM_notification_content);
		}
		// 显示的消息类型
		String showMsg = getNoticMessage(context, msg);
		
		String lastmsg = name + ":" + showMsg;
		// One session with one message shows "name:summary" under the app name. One session with 3
		// messages keeps that text and sets the title to the app name plus "(3条新消息)". For 2
		// sessions and 5 messages, the text becomes the 2-contacts, 5-messages summary.
		if (unNoticeAccountNum == 1 && unNoticeMsgNum == 1) {

		} else if (unNoticeAccountNum == 1 && unNoticeMsgNum > 1) {
			// 以下为一个单独帐号的消息，且超过一条时候，在新消息下方跟上( 20条新消息)
			accountName += String.format("(%d条新消息)", unNoticeMsgNum);
		} else if (unNoticeAccountNum > 1 && unNoticeMsgNum > 1) {
			// 以下为多个帐号的消息
			lastmsg = String.format("你有%d个联系人给你发送%d条消息", unNoticeAccountNum, unNoticeMsgNum);
		}
		// Both values come from the same text with emoji converted: the first is the ticker, the
		// second the content line.
		CharSequence spannableStringBuilder = EmotionXmlParser.getInstance().convertEmojiToString( context,lastmsg);
		CharSequence lastMsgSpannable = EmotionXmlParser.getInstance().convertEmojiToString( context,lastmsg);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher1)
					.setTicker(spannableStringBuilder)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setLights(0xff00ff00, 500, 2000);

			Intent intent = getIntent(context, msg); //携带消息本身
			// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so a tap
			// always broadcasts the newest message.
			PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			// 自定义通知栏布局
			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
			contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher1);
			contentView.setTextViewText(R.id.title_text, accountName);
            contentView.setTextViewText(R.id.content_text, lastMsgSpannable);
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String time = df.format(new Date());
            contentView.setTextViewText(R.id.time_text, time);
			mBuilder.setContent(contentView);
			mBuilder.setContentIntent(pintent);
			// Title, content and time text are white on a dark notification theme and black
			// otherwise, because the custom layout does not follow the system colours.
			contentView.setInt(R.id.title_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
			contentView.setInt(R.id.content_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
			contentView.setInt(R.id.time_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
			Notification notic =  mBuilder.build();

			systemService.notify(Constants.NOTIFICATION_CODE_IM_NOTIFICATION, notic);

	}
	
	/**
	 * 显示未读的最新一条消息通知栏
	 */
	private void showNewMsgNotification(Context context, Messages lastMsg, int num, Contact contact) {
		LogUtil.i("ContactController", "@处理离线发通知栏showNewMsgNotification");
		int unNoticeAccountNum = 0;
		int unNoticeMsgNum = 0;
		Pair<Integer, Integer> obj = accumuleMsgCounter(context, lastMsg, num);
		if (obj != null) {
			unNoticeAccountNum = obj.first;
			unNoticeMsgNum = obj.second;
		}

		String accountName = context.getString(R.string.app_name);

		NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		systemService.cancel(Constants.NOTIFICATION_CODE_IM_NOTIFICATION);

		String name;
		if (contact != null) {
			name =IMCommonUtil.getShowName(contact);
		} else {
			name=context.getResources().getString(R.string.__IM_notification_content);
		}
		// 显示的消息类型
		String showMsg = getNoticMessage(context, lastMsg);
		String lastmsg = name + ":" + showMsg;
		
		if (unNoticeAccountNum == 1 && unNoticeMsgNum == 1) {
		} else if (unNoticeAccountNum == 1 && unNoticeMsgNum > 1) {
			// 以下为一个单独帐号的消息，且超过一条时候，在新消息下方跟上( 20条新消息)
			accountName += String.format("(%d条新消息)", unNoticeMsgNum);
		} else if (unNoticeAccountNum > 1 && unNoticeMsgNum > 1) {
			// 以下为多个帐号的消息
			lastmsg = String.format("你有%d个联系人给你发送%d条消息", unNoticeAccountNum, unNoticeMsgNum);
		}
		
		CharSequence spannableStringBuilder = EmotionXmlParser.getInstance().convertEmojiToString( context,lastmsg);
		CharSequence lastMsgSpannable = EmotionXmlParser.getInstance().convertEmojiToString( context,lastmsg);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher1)
					.setTicker(spannableStringBuilder).setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setLights(0xff00ff00, 500, 2000);

			Intent intent = getIntent(context, lastMsg); //携带消息本身
			PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			// 自定义通知栏布局
			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
			contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher1);
			contentView.setTextViewText(R.id.title_text, accountName);
            contentView.setTextViewText(R.id.content_text, lastMsgSpannable);
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String time = df.format(new Date());
            contentView.setTextViewText(R.id.time_text, time);
			mBuilder.setContent(contentView);
			mBuilder.setContentIntent(pintent);
			contentView.setInt(R.id.title_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
			contentView.setInt(R.id.content_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
			contentView.setInt(R.id.time_text, "setTextColor", NotificationUtils.isDarkNotificationTheme(context) ? Color.WHITE : Color.BLACK);
			Notification notic =  mBuilder.build();
		systemService.notify(Constants.NOTIFICATION_CODE_IM_NOTIFICATION, notic);
	}
	
	/**
	 * 跳转的动作
	 * @param context 上下文
	 * @param lastMsg 最新消息的实体
	 * @return Intent 带消息实体和dispatch的Action
	 */
	public Intent getIntent(Context context, Messages lastMsg) {
		Intent intent = new Intent(NEW_MESSAGE_NOTIFY);
		// The message is the extra under the key "Messages", its class's simple name; receivers
		// must read it with that key.
		intent.putExtra(Messages.class.getSimpleName(), lastMsg);
		return intent;
	}
	
	/**
	 * 文字化显示的信息类型
	 */
	private String getNoticMessage(Context context,Messages msg){
		// A null message gives an empty summary. Media and card types get a localized label
		// instead of their content.
		String msgInfo = null;
		if (msg == null) {
			msgInfo = "";
		} else if (msg.getType() == 11 || msg.getType() == 12) {
			msgInfo = context.getString(R.string.im_emotion);
		} else if (msg.getType() == 2) {
			msgInfo = context.getString(R.string.im_picture);
		} else if (msg.getType() == 3) {
			msgInfo = context.getString(R.string.im_voice);
		} else if (msg.getType() == 9) {
			msgInfo = context.getString(R.string.im_video);
		} else if (msg.getType() == 10) {
			msgInfo = context.getString(R.string.im_friend_card);
        } else if (msg.getType() == 16) { //公众号卡片信息，内容
			PublicAccount mAccountInfo = new PublicAccount();
			msgInfo = mAccountInfo.msg2PublicAccount(msg).getTitle();
        } else if (msg.getType() == 8) {
			// Product content is the JSON written by parse. Example: product name "Tea" gives
			// "[链接]Tea", and an empty name gives just "[链接]".
			Product product = Product.toProduct(msg.getContent().toString());
			if (TextUtils.isEmpty(product.getPname())) {
				msgInfo = "[链接]";
			} else {
				msgInfo = "[链接]" + product.getPname();
			}
		} else if (msg.getType() == 7) {
            // Backslashes are stripped before parsing. Example: {\"content\":\"hi\"} becomes
            // {"content":"hi"}, which gives "hi".
            String replace = msg.getContent().toString().replaceAll("\\\\", "");
            NotifyMsgResult notifyM = JSONUtils.toBean(replace, NotifyMsgResult.class);
            msgInfo = notifyM.content;
		} else {
				// Text messages and any other type show their stored content as is.
				msgInfo = msg.getContent().toString();
		}
		return msgInfo;
	}
	
	private synchronized Pair<Integer, Integer> accumuleMsgCounter(Context context, Messages msg) {

		// The persisted members must be a HashSet; any other Set type throws ClassCastException at
		// this cast.
		HashSet<String> members = (HashSet<String>) (LocalDataManager.getInstance(context).getNotifyMembers());
		if (members == null) {
			members = new HashSet<String>();
		}
		int msgCount = LocalDataManager.getInstance(context).getNotifyCount();
		// With a null message or session id, the stored values come back unchanged. Example:
		// stored {A} and 2, plus a message in B, saves {B, A} and 3 and returns (2, 3).
		if (msg != null && msg.getSessionId() != null) {
			members.add(msg.getSessionId());
			msgCount++;
			LocalDataManager.getInstance(context).saveNotifyMembers(members);
			LocalDataManager.getInstance(context).saveNotifyCount(msgCount);
		}
		return new Pair<Integer, Integer>(members.size(), msgCount);
	}
	
	/**
	 * Same as the single-message counter, but adds num. Example: empty store and 4 offline
	 * messages in A gives (1, 4), so the title ends in "(4条新消息)".
	 */
	private synchronized Pair<Integer, Integer> accumuleMsgCounter(Context context, Messages msg, int num) {

		HashSet<String> members = (HashSet<String>) (LocalDataManager.getInstance(context).getNotifyMembers());
		if (members == null) {
			members = new HashSet<String>();
		}
		int msgCount = LocalDataManager.getInstance(context).getNotifyCount();
		if (msg != null && msg.getSessionId() != null) {
			members.add(msg.getSessionId());
			msgCount += num;
			LocalDataManager.getInstance(context).saveNotifyMembers(members);
			LocalDataManager.getInstance(context).saveNotifyCount(msgCount);
		}
		return new Pair<Integer, Integer>(members.size(), msgCount);
	}

	public static LinkedBlockingQueue<Messages> getCachedMsgs() {
		return cachedMsgs;
	}

	public static void setCachedMsgs(
			LinkedBlockingQueue<Messages> cachedMsgs) {
		MessagesProcessor.cachedMsgs = cachedMsgs;
	}

	public boolean ismPauseFlag() {
		return mPauseFlag;
	}

	public void setmPauseFlag(boolean mPauseFlag) {
		this.mPauseFlag = mPauseFlag;
	}

	public Object getmPauseLock() {
		return mPauseLock;
	}

	/**
	 * Replacing the lock does not release a thread already waiting on the old one; later waits in
	 * process use the new object.
	 */
	public void setmPauseLock(Object mPauseLock) {
		this.mPauseLock = mPauseLock;
	}


}
