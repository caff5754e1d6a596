/*
 * Plain holder of a display name and four int flags. The flags parallel Session's isTop, apns,
 * isSaved and isNotice, but two are named differently here (top, saved).
 */
package com.mivaro.mobile.im.entity;

/**
 * 设置单聊项设置界面实体
 */
public class SessionSettingItem {
	private String userName; // 显示用户名
	/**
	 * Accessors are getTop/setTop, not getIsTop as on Session.
	 */
	private int top; // 是否置顶
	
	private int apns; // 是否推送
	private int saved; // 保存联系人
	private int isNotice; // 是否接收消息通知

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getApns() {
		return apns;
	}

	public void setApns(int apns) {
		this.apns = apns;
	}

	public int getSaved() {
		return saved;
	}

	public void setSaved(int saved) {
		this.saved = saved;
	}

	public int getIsNotice() {
		return isNotice;
	}

	public void setIsNotice(int isNotice) {
		this.isNotice = isNotice;
	}

}
