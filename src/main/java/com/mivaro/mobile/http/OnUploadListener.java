package com.mivaro.mobile.http;

/**
 * HttpAsyncUpload reports the start, the bytes sent against the total, and the response body,
 * which is null on failure.
 */
public interface OnUploadListener {
	void onPreExecute();
	
	void onProgressUpdate(long progress, long maxProgress);

	void onPostExecute(String response);
}
