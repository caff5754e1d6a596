/*
 * Demo screen that starts statistics collection on create and reports page pause and resume to
 * StatisticsProcessor.
 */
package com.mivaro.sastatistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class MainActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init() must come first because it creates the service. setUrlsitOrprd(0) replaces the
		// Build default of 1 before start() applies it.
		StatisticsProcessor.init()
				.enableDebug(true)
				.setUrlsitOrprd(0)
				.start(this);

		View view = findViewById(R.id.button1);
		view.setOnClickListener(new MainActivityClickListener(this));

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause is reported under a separate page name.
		StatisticsProcessor.onPause(this, "ss1");
		StatisticsProcessor.onPause(this, "ss2");

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsProcessor.onResume(this);
		StatisticsProcessor.onResume(this);
	}
}
