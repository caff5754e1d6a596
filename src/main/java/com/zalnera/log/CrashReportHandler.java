/*
 * Uploads one crash log file as the body of a POST and returns whether the server accepted it. The
 * Bundle's values are URL-encoded into the query string. Any IOException is logged and turned into
 * false, and the connection is always disconnected.
 */
package com.zalnera.log;

import android.os.Bundle;

import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts one crash log: the params go in the query string, the file as the body.
 */
final class CrashReportHandler {
	static final String CRASH_URL = "http://crashlog.example/crashlog/upload";

	/**
	 * True only when the server answers 200.
	 */
	static boolean postCrashReport(Bundle params, File file) {
		HttpURLConnection connection = null;
		try {
			String host = System.getProperty("mivaro.server");
			// When the system property is set, only the host changes and CRASH_URL's path is kept,
			// so the property may carry a port.
			StringBuilder url = new StringBuilder(host == null ? CRASH_URL : "http://" + host + new URL(CRASH_URL).getPath());
			char sep = '?';
			for (String key : params.keySet()) {
				String value = params.getString(key);
				// Null values become empty, e.g. {a=null, b="x y"} gives ?a=&b=x+y.
				url.append(sep).append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
				sep = '&';
			}
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain");
			// The body length is fixed to the file size, so the copy loop must write exactly that
			// many bytes.
			connection.setFixedLengthStreamingMode(file.length());
			connection.setDoOutput(true);
			InputStream in = new FileInputStream(file);
			OutputStream os = connection.getOutputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					os.write(buf, 0, n);
				}
			} finally {
				in.close();
				os.close();
			}
			int code = connection.getResponseCode();
			LogUtils.error("post crash log " + file.getName() + " code=" + code);
			return code == 200;
		} catch (IOException e) {
			LogUtils.error(e.toString(), e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
