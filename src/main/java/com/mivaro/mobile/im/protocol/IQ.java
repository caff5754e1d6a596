/*
 * Represents a request packet and turns it into a json string whose body is the body's own json,
 * re-parsed into a nested object instead of embedded as a string.
 */
package com.mivaro.mobile.im.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求报文：id、opCode和报文体
 */
public class IQ implements IJSONParser {

	private String id;

	private String opCode;

	private IBody body;

	public IQ() {
	}

	public IQ(String id, String opCode) {
		this.id = id;
		this.opCode = opCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpCode() {
		return opCode;
	}

	public void setOpCode(String opCode) {
		this.opCode = opCode;
	}

	public IBody getBody() {
		return body;
	}

	public void setBody(IBody body) {
		this.body = body;
	}

	/**
	 * e.g. {"id":"q...","opCode":"3001","body":{...}}
	 */
	@Override
	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", id);
			object.put("opCode", opCode);
			// If body.toJson is not valid json, the JSONException is caught after id and opCode
			// were put, so the output still holds those two; a null body is put as null, which
			// org.json treats as removing the key.
			object.put("body", body != null ? new JSONObject(body.toJson()) : null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
