/*
 * Sends WebView page loads through the statistics instrumentation instead of calling the WebView
 * directly.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.webkit.WebView;

import com.mivaro.statistics.tools.SNInstrumentation;

/**
 * 主要用于SNInstrumentation 加载h5url
 * 
 */

public class WebviewStatisticsUtils {

	public static void loadUrl(WebView mWebView, String url) {
		SNInstrumentation.loadUrl(mWebView, url);
	}

}
