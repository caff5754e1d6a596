/*
 * Picks the cache root once: the external path when the storage state is "mounted", otherwise the
 * internal one. It then creates the directory if it is missing.
 */
package com.mivaro.football.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.football.common.Common;

import java.io.File;

public class LocalCache {
	public static String ROOT_PATH;


	public static void init(Context context) {
		if (TextUtils.isEmpty(ROOT_PATH)) {
			if ("mounted".equals(Environment.getExternalStorageState())) {
				ROOT_PATH = Common.PATH_DATA;
			} else {
				ROOT_PATH = Common.PATH_ROOT;
			}

			File root = new File(ROOT_PATH);
			if (!root.exists()) {
				root.mkdirs();
			}
		}
	}
}
