/*
 * Handles clicks by logging a statistics marker. It then creates a temporary WebView only to log
 * its default user-agent string, and destroys it.
 */
package com.mivaro.sastatistics;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.mivaro.sastatistics.tools.StatisticsLog;

final class MainActivityClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainActivityClickListener(MainActivity activity) {

		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		StatisticsLog.log("SN");
		WebView webView = new WebView(activity);
		Log.e("shz", ">" + webView.getSettings().getUserAgentString());
		webView.destroy();
	}
}
