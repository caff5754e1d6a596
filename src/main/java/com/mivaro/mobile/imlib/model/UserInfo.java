/*
 * Mutable record of a user's cust number, nickname and head picture; RequestUtils copies these
 * three values into the from keys of a chat request.
 */
package com.mivaro.mobile.imlib.model;

public class UserInfo {
	private String mCustNum;
	private String mNickName;
	private String mHeadPic;

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public UserInfo(){

	}
	/**
	 * Callers pass custNum, nickName and headPic in that order; the order of the assignments below
	 * does not matter.
	 */
	public UserInfo(String custNum,String nickName,String headPic){
		this.mCustNum = custNum;
		this.mHeadPic = headPic;
		this.mNickName = nickName;
	}

	public String getCustNum() {
		return mCustNum;
	}

	public void setCustNum(String mCustNum) {
		this.mCustNum = mCustNum;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getHeadPic() {
		return mHeadPic;
	}

	public void setHeadPic(String mHeadPic) {
		this.mHeadPic = mHeadPic;
	}

	public String toString(){
		return "mCustNum = " + mCustNum + "; mNickName = " + mNickName + "; mHeadPic = "+ mHeadPic;
	}
}
