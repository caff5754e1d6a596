package com.mivaro.mobile.http;

/**
 * A request callback that also receives a progress value against a total.
 */
public interface HttpLoadListener extends HttpRequestListener{
	
	void progress(int progress, int total);
}
