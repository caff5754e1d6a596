/*
 * Groups response type names into three lists so a received type string can be classified with
 * contains: JCR, OCR and CR go in the callback list, PushPraise and Push2ChatRoom in the push
 * list, and HSR alone in the handshake list.
 */
package com.mivaro.mobile.imlib.util;

import com.mivaro.mobile.imlib.model.ResponseMsgType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResponseUtils {
	/**
	 * The lists hold name() strings, not enum values, so they match the raw type text of a
	 * response.
	 */
	public static final List<String> CLIENT_RESPONSE_CALLBACK_MSG_TYPES = 
			new ArrayList<String>(Arrays.asList(ResponseMsgType.JCR.name(),ResponseMsgType.OCR.name(),ResponseMsgType.CR.name()));
	public static final List<String> CLIENT_RESPONSE_MSG_TYPES = 
			new ArrayList<String>(Arrays.asList(ResponseMsgType.PushPraise.name(),ResponseMsgType.Push2ChatRoom.name()));
	public static final List<String> CLIENT_RESPONSE_HANDSHAKE_TYPES = 
			new ArrayList<String>(Arrays.asList(ResponseMsgType.HSR.name()));
}
