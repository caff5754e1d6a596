package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {
	/**
	 * The host app's versionName; "" when the package can't be read or has none.
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
