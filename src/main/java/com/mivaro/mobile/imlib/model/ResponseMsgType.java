/*
 * Response kinds whose name() strings ResponseUtils groups into lists so an incoming type string
 * can be classified.
 */
package com.mivaro.mobile.imlib.model;

public enum ResponseMsgType {
	JCR,
	OCR,
	CR,
	PushPraise,
	Push2ChatRoom,
	HSR
}
