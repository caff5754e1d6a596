package com.mivaro.mobile.http;

/**
 * A callback given an HTTP status code and the response body text.
 */
public interface HttpRequestListener {
	
	void response(int statusCode, String responseBody);
}
