/*
 * Plain holder of five public strings for a notification item; no logic.
 */
package com.mivaro.mobile.im.beep.msgbody;

public class NotifyMsgResult {
	
	public String id;
	
	public String title;
	
	public String cover;
	
	public String content;
	
	public String url;

}
