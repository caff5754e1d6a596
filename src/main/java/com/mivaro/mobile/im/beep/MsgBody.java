/*
 * Abstract base for the message-body classes. It holds the header every message carries: message
 * id, from, to, send date, sender id, genre, sequence and room id. toJson from IBody is left to
 * each subclass. Subclasses either call an argument constructor to fill the header or the empty
 * one, which leaves every header field null for the setters.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.entity.BaseObject;
import com.mivaro.mobile.im.protocol.IBody;

public abstract class MsgBody extends BaseObject implements IBody {

	private static final long serialVersionUID = 6542142207199899368L;

	private String messageId;
	private String from;
	private String to;
	private String sendate;
	private String senderId;
	private String genre;
	private String sequence;
	private String roomId;
	
	/**
	 * This is separate from senderId: neither constructor writes it, so it stays null unless
	 * assigned directly.
	 */
	public String sender;
	
	public MsgBody() {
	}

	/**
	 * 构造函数
	 * 
	 * @param messageId
	 * @param from
	 * @param to
	 * @param sendate
	 */
	public MsgBody(String messageId, String from, String to, String sendate,
			String sender, String genre) {

		this.messageId = messageId;
		this.from = from;
	    this.to = to;
		this.sendate = sendate;
		// The constructor's sender argument goes into senderId, not into the public sender field.
		this.senderId = sender;
		this.genre = genre;
	}

	/**
	 * Same as the six-argument form plus sequence; the six-argument form leaves sequence null, and
	 * roomId is set only through setRoomId.
	 */
	public MsgBody(String messageId, String from, String to, String sendate,
			String sender, String genre, String sequence) {

		this.messageId = messageId;
		this.from = from;
	    this.to = to;
		this.sendate = sendate;
		this.senderId = sender;
		this.genre = genre;
		this.sequence = sequence;
	}
	
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSendate() {
		return sendate;
	}

	public void setSendate(String sendate) {
		this.sendate = sendate;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
