/*
 * Built by FrameworkLoader.init. It reads the loader's database settings once, creates the helper,
 * and installs a DatabaseHandler over it as the framework's shared handler. close shuts the helper
 * only while it is still open.
 */
package com.mivaro.framework.dao;

import android.content.Context;

class DatabaseLoader {
	private DatabaseHelper mDatabaseHelper;

	public DatabaseLoader(Context context, FrameworkLoader fl) {
		mDatabaseHelper = new DatabaseHelper(context, fl.getDatabaseName(), fl.getDatabaseVertsion(), fl.getDatabaseTableClass());
		DatabaseHandler handler = new DatabaseHandler(mDatabaseHelper);
		fl.setDatabaseHandler(handler);
	}

	public void close() {
		if (mDatabaseHelper != null && mDatabaseHelper.isOpen()) {
			mDatabaseHelper.close();
		}
	}

	public DatabaseHelper getDatabaseHelper() {
		return mDatabaseHelper;
	}
}
