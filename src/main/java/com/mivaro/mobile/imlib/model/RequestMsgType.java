/*
 * Request kinds whose name() strings RequestUtils puts under the type key of each outgoing JSON
 * request.
 */
package com.mivaro.mobile.imlib.model;

public enum RequestMsgType {
	HS,
	JC,
	OC,
	C,
	HB,
	Praise,
}
