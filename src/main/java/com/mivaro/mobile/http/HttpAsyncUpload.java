/*
 * Uploads text fields and files as one multipart POST on a background thread and reports the
 * start, the progress and the response body to an OnUploadListener. doInBackground builds the
 * entity. Its writeTo wraps the output stream in a CountingOutputStream, and each write passes the
 * running byte count to a callback that stores it in progress_ and calls publishProgress.
 * onProgressUpdate then runs on the UI thread and reads progress_ and totalSize_ from the fields.
 * Set the listener before execute to receive onPreExecute. Any failure makes the result null.
 */
package com.mivaro.mobile.http;

import android.os.AsyncTask;
import android.util.Log;

import com.mivaro.mobile.util.LogUtil;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpAsyncUpload extends AsyncTask<String, Integer, String> {
	/**
	 * Written on the worker thread and read in onProgressUpdate on the UI thread.
	 */
	private long totalSize_, progress_;
	private String uploadURL_;
	private Map<String, String> filePathParams, messageParams;
	private static String TAG = "HttpAsyncUpload";
	private OnUploadListener listener_;

	public HttpAsyncUpload(String uploadURL, Map<String, String> messageParams, Map<String, String> filePathParams) {
		this.uploadURL_ = uploadURL;
		this.messageParams = messageParams;
		this.filePathParams = filePathParams;
		this.totalSize_ = 0;
		this.progress_ = 0;
	}

	public void setOnProgressListener(OnUploadListener listener) {
		this.listener_ = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener_ != null) {
			listener_.onPreExecute();
		}
		Log.v(TAG, "Uploading File...");
	}

	@Override
	protected String doInBackground(String... args) {
		HttpResponse response;
		String serverResponse = null;
		HttpPost httpPost = new HttpPost(uploadURL_);
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		// Waits up to 10 seconds to connect and 20 seconds between reads of data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpPost.setParams(httpParameters);
		HttpClient httpClient = HttpsClient.newHttpsClient();
		try {
			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new ProgressListener() {
				@Override
				public void transferred(long num) {
					// publishProgress lets the progress update run on the UI thread
					try {
						progress_ = num;
						// Called with no values, so the progress array is empty and
						// onProgressUpdate reads the fields instead.
						publishProgress();
					} catch (Exception e) {
					}

				}
			});
			// We use FileBody to transfer an file
			if (messageParams != null) {
				for (String key : messageParams.keySet()) {
					multipartContent.addPart(key, new StringBody(messageParams.get(key), Charset.forName("UTF-8")));
				}
			}
			if (filePathParams != null) {
				for (String key : filePathParams.keySet()) {
					multipartContent.addPart(key, new FileBody(new File(filePathParams.get(key))));
				}
			}

			// Taken before sending, so every progress report has a fixed total.
			totalSize_ = multipartContent.getContentLength();

			// Send it
			httpPost.setEntity(multipartContent);
			response = httpClient.execute(httpPost);
			// The body is read whatever the status code is.
			serverResponse = EntityUtils.toString(response.getEntity());
			LogUtil.d(TAG, "serverResponse:" + serverResponse);
		} catch (Exception e) {
			// On any exception serverResponse stays null, and that null reaches onPostExecute.
			e.printStackTrace();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (listener_ != null) {
			listener_.onProgressUpdate(progress_, totalSize_);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener_ != null) {
			listener_.onPostExecute(result);
		}
	}

	private class CustomMultiPartEntity extends MultipartEntity {
		private final ProgressListener listener;

		public CustomMultiPartEntity(final ProgressListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			// Every byte the entity writes passes through the counting stream, which drives
			// progress.
			super.writeTo(new CountingOutputStream(outstream, this.listener));
		}
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// The count is cumulative: writes of 4096 and then 1000 bytes report 4096, then 5096.
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

	private interface ProgressListener {
		void transferred(long num);
	}
}
