/*
 * Mutable holder that pairs an operation string and a data string with the sender's UserInfo, and
 * has a toString for logging.
 */
package com.mivaro.mobile.imlib.model;

public class SNMessageContent {
	private String mOperation;
	private String mData;
	private UserInfo mUserInfo;
	public String getData() {
		return mData;
	}
	public void setData(String data) {
		this.mData = data;
	}
	public String getOperation() {
		return mOperation;
	}
	public void setOperation(String operation) {
		this.mOperation = operation;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	/**
	 * Calls toString on the user info, so a UserInfo must be set before this is called.
	 */
	public String toString(){
		return "mOperation = " + mOperation + "; mData = " + mData
				+ "; userinfo = " + mUserInfo.toString();
	}
	
	
}
