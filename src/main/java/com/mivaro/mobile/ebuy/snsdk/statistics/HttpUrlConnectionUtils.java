/*
 * Opens URL connections through the statistics instrumentation and returns them as
 * HttpURLConnection.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import com.mivaro.statistics.tools.SNInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

public class HttpUrlConnectionUtils {

	/**
	 * Lombok rethrows checked exceptions without declaring them. A non-HTTP connection fails the
	 * cast.
	 */
	@SneakyThrows
	public static HttpURLConnection openConnection(URL url) {
		return (HttpURLConnection) SNInstrumentation.openConnection(url);
	}
}
