/*
 * Request body that names the sender, the followed user and the new remark name for that user.
 * toJson hands the whole object to JSONUtils.toJson, so the JSON follows these three fields. The
 * constructor sets all three, and the getters and setters only read and replace them.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

public class ModifyRemarkNameBody implements IBody {

	private String from;
	private String followedUserId; // 被关注人的ID
	private String remarkName;

	public ModifyRemarkNameBody (String from, String followedUserId, String remarkName) {
		this.from = from;
		this.followedUserId = followedUserId;
		this.remarkName = remarkName;
	}
	
	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}
	
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	
	public String getFollowedUserId() {
		return followedUserId;
	}

	public void setFollowedUserId(String followedUserId) {
		this.followedUserId = followedUserId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

}
