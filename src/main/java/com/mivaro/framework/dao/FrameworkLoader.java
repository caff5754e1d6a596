/*
 * A chained builder for the database layer. The setters store the name, the version (default 1),
 * the entity classes and the application context. init then creates a DatabaseLoader, which reads
 * those values once and installs the static DatabaseHandler, so every setter must be called before
 * init. The handler and the debug flag are static: getDatabaseHandler returns null until init has
 * run, and afterwards reflects the most recent init.
 */
package com.mivaro.framework.dao;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class FrameworkLoader {
	private static DatabaseHandler mHandler;
	private static boolean mIsDebug;
	private List<Class<? extends Object>> mClazzs;
	private Context mContext;
	private String mDbName;
	private int mVersion = 1;
	private DatabaseLoader mDatabaseLoader;

	public FrameworkLoader setDatabaseVersion(int version) {
		mVersion = version;
		return this;
	}

	public int getDatabaseVertsion() {
		return mVersion;
	}

	public FrameworkLoader setContext(Application context) {
		mContext = context;
		PackageManager manager = context.getPackageManager();
		try {
			// If the package lookup fails, mIsDebug keeps its earlier value, which is false by
			// default.
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 16384);
			// Masking out FLAG_DEBUGGABLE makes mIsDebug true only when the installed app is
			// marked debuggable.
			mIsDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return this;
	}

	public FrameworkLoader setDatabaseTableClass(List<Class<? extends Object>> clazz) {
		mClazzs = clazz;
		return this;
	}

	public List<Class<? extends Object>> getDatabaseTableClass() {
		return mClazzs;
	}

	public static boolean isDebug() {
		return mIsDebug;
	}

	void setDatabaseHandler(DatabaseHandler handler) {
		mHandler = handler;
	}

	public static DatabaseHandler getDatabaseHandler() {
		return mHandler;
	}

	public FrameworkLoader init() {
		mDatabaseLoader = new DatabaseLoader(mContext, this);
		return this;
	}

	public void close() {
		if (mDatabaseLoader != null) {
			mDatabaseLoader.close();
		}
	}

	public FrameworkLoader setDatabaseName(String name) {
		mDbName = name;
		return this;
	}

	public String getDatabaseName() {
		return mDbName;
	}

	public DatabaseHelper getDatabaseHelper() {
		// Throws NullPointerException if init has not run, because mDatabaseLoader is still null.
		return mDatabaseLoader.getDatabaseHelper();
	}
}
