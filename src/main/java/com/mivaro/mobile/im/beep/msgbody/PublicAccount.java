/*
 * Serializable holder of six strings for a public-account card, converted in both directions.
 * publicAccount2MsgBody turns this object into JSON through JSONUtils. msg2PublicAccount goes the
 * other way from a Messages' content and returns a new object.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.util.JSONUtils;

import java.io.Serializable;

/**
 * 公众号信息
 *
 */
public class PublicAccount implements Serializable {
	private static final long serialVersionUID = -8774331022411349478L;

	private String imgUrl;
	private String title;
	private String describe;
	private String canShare;
	private String targetUrl;
	private String shareIcon;

	public PublicAccount(String imgUrl, String title, String describe, String canShare, String targetUrl, String shareIcon) {
		this.setImgUrl(imgUrl);
		this.setTitle(title);
		this.setDescribe(describe);
		this.setCanShare(canShare);
		this.setTargetUrl(targetUrl);
		this.setShareIcon(shareIcon);
	}

	public PublicAccount() {
	}

	/**
	 * Ignores this instance and returns a newly parsed object. Example: content
	 * "{\"title\":\"x\"}" has its outer quotes dropped by the substring and one level of string
	 * escaping undone to give {"title":"x"}. Escapes inside field values keep their inner level.
	 * The trimmed content needs at least two characters for the substring.
	 */
	public PublicAccount msg2PublicAccount(Messages message) {
		String bodyString = message.getContent().toString().trim();
		bodyString = unescapeJson(bodyString.substring(1, bodyString.length() - 1));//两边有引号，所以要去掉
		return JSONUtils.toBean(bodyString, PublicAccount.class);
	}

	private static String unescapeJson(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Ordinary characters, and a backslash in the last position, are copied unchanged.
			if (c != '\\' || i + 1 >= s.length()) {
				sb.append(c);
				continue;
			}
			char n = s.charAt(++i);
			switch (n) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					if (i + 4 < s.length()) {
						sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
						i += 4;
					} else {
						sb.append(n);
					}
					break;
				default: sb.append(n);
			}
		}
		return sb.toString();
	}

	public String publicAccount2MsgBody() {
		return JSONUtils.toJson(this);
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getCanShare() {
		return canShare;
	}

	public void setCanShare(String canShare) {
		this.canShare = canShare;
	}
	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getShareIcon() {
		return shareIcon;
	}

	public void setShareIcon(String shareIcon) {
		this.shareIcon = shareIcon;
	}
}
