/*
 * Builds outgoing chat messages, saves them and sends them over the Beep connection as IQ
 * requests. The text, card and image entry points fill a Messages record and call sendMessages.
 * That method stamps id, sender, recipient and time through initMessages and makes the message the
 * session's latest. It then sends by type: text, product, card and public-account messages go to
 * sendMessage, and image messages go to SendPhotoTask. sendMessage and sendFileMessage build a
 * typed MsgBody, and sendMessageIQ registers a new IQ id with the sending stack before handing the
 * IQ to BeepManager. Session type 0 addresses a peer directly; other types send an empty recipient
 * plus a room id.
 */
package com.mivaro.mobile.im.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.im.beep.msgbody.CardMsg;
import com.mivaro.mobile.im.beep.msgbody.ImageMsg;
import com.mivaro.mobile.im.beep.msgbody.ProductMsg;
import com.mivaro.mobile.im.beep.msgbody.PublicAccountMsg;
import com.mivaro.mobile.im.beep.msgbody.TextMsg;
import com.mivaro.mobile.im.beep.msgbody.VideoMsg;
import com.mivaro.mobile.im.beep.msgbody.VoiceMsg;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Product;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.protocol.IQ;
import com.mivaro.mobile.im.protocol.Ids;

import java.io.File;

public class MessagesSender {

	/**
	 * Created on first getInstance() call; clear() drops it so the next call builds a new one.
	 */
	private static MessagesSender instance;

	/**
	 * Encodes a Contact into card message content here, and decodes it again in sendMessage.
	 */
	private Gson mGson = new Gson();
	public static MessagesSender getInstance() {
		if (instance == null) {
			synchronized (MessagesSender.class) {
				instance = new MessagesSender();
			}
		}
		return instance;
	}

	private MessagesSender() {
	}

	/**
	 * Null or empty text does nothing. The session must be non-null because its type is read. Type
	 * 1 is a text message, which sendMessages saves and sends in one step.
	 */
	public void sendText(String msgsbody, Session sessions) {
		if (!TextUtils.isEmpty(msgsbody)) {
			Messages message = new Messages();
			message.setContent(msgsbody);
			message.setSessionType(sessions.getType());
			message.setType(1);
			sendMessages(message, sessions);
		}
	}
	
	/**
	 * The contact travels as Gson JSON in the content; sendMessage parses it back to fill the
	 * CardMsg fields.
	 */
	public void sendCardMsg(Contact contact, Session session){
		if(null != contact && null != session){
			Messages messages=new Messages();
			messages.setContent(mGson.toJson(contact));
			messages.setSessionType(session.getType());
			messages.setType(10);
			sendMessages(messages, session);
		}
	}

	/**
	 * Type 2 makes sendMessages hand the record to SendPhotoTask instead of sending it inline.
	 */
	public void sendImage(String imageLocalPath, Session sessions) {
		if (!TextUtils.isEmpty(imageLocalPath)) {
			ImageMessages mImgMessages = new ImageMessages();
			mImgMessages.setLocalPath(imageLocalPath);
			mImgMessages.setSessionType(sessions.getType());
			mImgMessages.setType(2);
			mImgMessages.setContent();
			sendMessages(mImgMessages, sessions);

		}
	}

	/**
	 * initMessages must run first so the id exists before the session records it as its latest
	 * message. The session is updated before the type switch, so it changes even for types that
	 * hit default and are neither saved nor sent.
	 */
	public void sendMessages(Messages messages, Session sessions) {
		initMessages(messages, sessions.getId());
		sessions.setMessageId(messages.getId());
		sessions.setStamp(System.currentTimeMillis());
		SessionController.getInstance().update(sessions);
		switch (messages.getType()) {
		case 1:
		case 8:
		case 10:
			MessagesController.getInstance().save(messages);
			sendMessage(messages, sessions);
			break;
		case 2:
			// This branch calls neither save nor sendMessage itself; the rebuilt ImageMessages
			// record is handed to SendPhotoTask, started via start().
			ImageMessages mImgMessages = ImageMessages
					.convertImageMessages(messages);
			SendPhotoTask mSendPhotoTask = new SendPhotoTask(mImgMessages,
					sessions);
			mSendPhotoTask.start();
			break;
		case 16:
			// The real content is set aside, the placeholder is saved so the recent-chat card
			// shows it, then the real content is restored before sending; reordering these steps
			// would send the placeholder.
			String publicContent = messages.getContent().toString();
			messages.setContent("[图文]"); // 设置最近聊天卡片内容为：图文
			MessagesController.getInstance().save(messages);
			messages.setContent(publicContent);
			sendMessage(messages, sessions);
			break;
		default:
			break;
		}
	}

	/**
	 * Every outgoing message gets status 2 and isRead 1. Its time is the local clock plus
	 * MessagesController's service time offset. For session type 0 the recipient is the session id
	 * with the domain added; other types use the id unchanged. An existing id is kept, so a record
	 * that already has one is sent under the same id.
	 */
	private void initMessages(Messages message, String groupId) {
		message.setStatus(2);
		message.setSessionId(groupId);
		message.setTime(System.currentTimeMillis()
				+ MessagesController.getInstance().getServiceTime());
		String from = SourceResolve.addDomainAndResource(CacheData
				.getClientUserId());
		message.setFrom(from);
		if (message.getSessionType() == 0) {
			message.setTo(SourceResolve.addDomain(groupId));
		} else {
			message.setTo(groupId);
		}
		message.setIsRead(1);
		if (TextUtils.isEmpty(message.getId())) {
			String messageIQ = Ids.nextId();
			message.setId(messageIQ);
		}
	}

	/**
	 * Types 1, 8, 10 and 16 get a body; any other type leaves sendBody null, and sendMessageIQ
	 * then sends nothing. For session type 0 the recipient goes into the body's to field.
	 * Otherwise to is empty and the recipient becomes the room id. The sender is passed twice, as
	 * from and again in a later argument.
	 */
	public void sendMessage(Messages msg, Session session) {
		MsgBody sendBody = null;
		switch (msg.getType()) {
		case 1:
			if (msg.getSessionType() == 0) {
				sendBody = new TextMsg(msg.getId(), msg.getFrom(), msg.getTo(),
						msg.getTime() + "", msg.getFrom(), msg.getType() + "",
						msg.getContent().toString());
			} else {
				sendBody = new TextMsg(msg.getId(), msg.getFrom(), "", msg
						.getTime()
						+ "", msg.getFrom(), msg.getType() + "", msg
						.getContent().toString());
				sendBody.setRoomId(msg.getTo());
			}
			break;
		case 8:
			// The content here is the Product JSON that a product message is stored with.
			Product item = Product.toProduct(msg.getContent().toString());
			if (msg.getSessionType() == 0) {
				sendBody = new ProductMsg(msg.getId(), msg.getFrom(), msg.getTo(),
						msg.getTime() + "", msg.getFrom(), msg.getType() + "", item);
			} else {
				sendBody = new ProductMsg(msg.getId(), msg.getFrom(), "",
						msg.getTime() + "", msg.getFrom(), msg.getType() + "", item);
				sendBody.setRoomId(msg.getTo());
			}
			break;
		case 10:
			// Reverses the JSON encoding done in sendCardMsg.
			Contact card = mGson.fromJson(msg.getContent().toString(), Contact.class);
			if (msg.getSessionType() == 0) {
            sendBody = new CardMsg(msg.getId(), msg.getFrom(), msg.getTo(),
                    msg.getTime() + "", msg.getFrom(), msg.getType() + "",
                    card.getId(),getName(card), card.getSignature(), card.getAvatarType(), String.valueOf(card.getGender()), "", "");
			} else {
				sendBody = new CardMsg(msg.getId(), msg.getFrom(), "",
						msg.getTime() + "", msg.getFrom(), msg.getType() + "",
						card.getId(),getName(card), card.getSignature(), card.getAvatarType(), String.valueOf(card.getGender()), "", "");
				sendBody.setRoomId(msg.getTo());
			}
			break;
		case 16:
			// Public-account bodies carry only the content, with no id, sender or room; the opcode
			// still follows the session type.
			sendBody = new PublicAccountMsg(msg.getContent().toString());
			break;
		default:
			break;
		}

		sendMessageIQ(msg, sendBody, session);

	}

	/**
	 * Falls back from name to mobile number, then to an empty string when both are empty or the
	 * card is null.
	 */
	private String getName(Contact card) {
		if (card == null)
			return "";
		if (!TextUtils.isEmpty(card.getName()))
			return card.getName();
		if (!TextUtils.isEmpty(card.getMobile()))
			return card.getMobile();
		return "";
	}

	/**
	 * A null body is a no-op. The resource part is stripped from the body's recipient. A fresh IQ
	 * id, separate from the message id, is registered before the IQ is sent, so a quick receipt
	 * already finds it. Session type 0 uses opcode 3001; any other type uses 4401.
	 */
	public void sendMessageIQ(Messages msgSend, MsgBody sendBody,
			Session session) {
		if (sendBody != null) {
			sendBody.setTo(SourceResolve.removeResource(sendBody.getTo()));
			String IQid = Ids.newId();
			addSendList(IQid, msgSend);
			IQ sendIQ = new IQ();
			sendIQ.setId(IQid);
			if(session.getType() == 0){
				sendIQ.setOpCode("3001");
			}else{
				sendIQ.setOpCode("4401");
			}
			sendIQ.setBody(sendBody);
			BeepManager.getInstance().sendIQ(sendIQ);
		}
	}

	private void addSendList(String iqID, Messages msgSend) {

		String msgID = msgSend.getId();
		// Registration is skipped when contain() reports the id as pending. The group-chat flag
		// comes from whether the recipient contains "conference", and the public flag is always
		// false here.
		if (!BeepManager.getInstance().getMessagesSendingStack().contain(msgID)) {
			String to = msgSend.getTo();
			BeepManager.getInstance().getMessagesSendingStack()
					.add(iqID, msgID, to.contains("conference"),false);
		}

	}

	/**
	 * Sends a media message whose file references are already known. id and id2 are passed into
	 * the body as given, and length is sent unchanged for voice and video. The message must
	 * already carry id, from, to and time. The session type is copied onto it first so the
	 * branches below can test it.
	 */
	public void sendFileMessage(Messages message, String id, String id2,
			String localPath, int length, Session session) {
		MsgBody sendBody = null;
		int fileSize =0;
		String content;
		if (!TextUtils.isEmpty(localPath)) {
			File uploadFile = new File(localPath);
			if (uploadFile.exists()) {
				// Size in whole kilobytes, rounded down: 2500 bytes gives 2. An empty path or a
				// missing file leaves 0.
				fileSize = (int) uploadFile.length() / 1024;
			}
		}
		message.setSessionType(session.getType());
		// Types 3, 2 and 9 build voice, image and video bodies; the voice body carries no file
		// size. Any other type leaves the body null, so nothing is sent.
		switch (message.getType()) {
		case 3:
			content ="[语音]";
			if (message.getSessionType() == 0) {
					sendBody = new VoiceMsg(message.getId(), message.getFrom(), message
										.getTo(), message.getTime() + "", message.getFrom(),
										message.getType() + "", id, length + "",content);
			} else {
				sendBody = new VoiceMsg(message.getId(), message.getFrom(), "", message.getTime() + "", 
												message.getFrom(),message.getType() + "",
												id,length + "",content);
				sendBody.setRoomId(message.getTo());
			}
			break;
		case 2:
			content ="[图片]";
			if (message.getSessionType() == 0) {
				sendBody = new ImageMsg(message.getId(), message.getFrom(),
						message.getTo(), message.getTime() + "",
						message.getFrom(), message.getType() + "", id, id2,
						fileSize + "", content);
			} else {
				sendBody = new ImageMsg(message.getId(), message.getFrom(), "",
						message.getTime() + "", message.getFrom(),
						message.getType() + "", id, id2, fileSize + "", content);
				sendBody.setRoomId(message.getTo());
			}

			break;
		case 9:
			content ="[视频]";
			if (message.getSessionType() == 0) {

				sendBody = new VideoMsg(message.getId(), message.getFrom(),
						message.getTo(), message.getTime() + "",
						message.getFrom(), message.getType() + "", id, id2,
						fileSize + "", length + "", content);
			} else {
				sendBody = new VideoMsg(message.getId(), message.getFrom(), "",
						message.getTime() + "", message.getFrom(),
						message.getType() + "", id, id2, fileSize + "", length
								+ "", content);
				sendBody.setRoomId(message.getTo());
			}

			break;
		default:
			break;
		}
		sendMessageIQ(message, sendBody, session);
	}

	/**
	 * 保存草稿
	 * @param text
	 * @param session
	 */
	public void saveDraft(String text, Session session) {
		// A draft is a text message saved with status -1 and never sent. It repeats initMessages'
		// time, sender and id logic, but its recipient is always the raw session id, without a
		// domain. Empty text saves nothing and leaves the session stamp unchanged.
		if (!TextUtils.isEmpty(text)) {
			Messages message = new Messages();
			message.setContent(text);
			message.setType(1);
			// 设置消息的状态为-1
			message.setStatus(-1);
			message.setSessionId(session.getId());
			message.setTime(System.currentTimeMillis()
					+ MessagesController.getInstance().getServiceTime());
			String from = SourceResolve.addDomainAndResource(CacheData
					.getClientUserId());
			message.setFrom(from);
			message.setTo(session.getId());
			message.setIsRead(1);
			if (TextUtils.isEmpty(message.getId())) {
				String messageIQ = Ids.nextId();
				message.setId(messageIQ);
			}
			session.setStamp(System.currentTimeMillis());
			SessionController.getInstance().update(session);
			MessagesController.getInstance().save(message);
		}
	}

	/**
	 * Only drops the static reference; callers that already hold the old instance keep using it.
	 */
	public void clear() {
		instance = null;
	}

}
