/*
 * Helpers for Xiaomi and MIUI devices: a manufacturer check from Build.MANUFACTURER, a version
 * test that runs getprop in a child process and reads its first output line, and a reflective
 * lookup of an app's MIUI channel path. Failures are logged and turned into fallback values
 * instead of being thrown.
 */
package com.mivaro.service.ebuy.compatible;

import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class XiaoMi {

    private static final String TAG = "XiaoMi compatible";

    private static String getMiuiVersionName() {
        BufferedReader reader = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException ex) {
            SuningLog.e(TAG, ex);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                SuningLog.e(TAG, ex);
            }
            if (p != null) {
                p.destroy();
            }
        }
        return "UNKNOWN";
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiuiVersionMoreThan8() {
        String versionName = getMiuiVersionName();
        // Only an exact, case-insensitive "V8" gives true, so "V9", "UNKNOWN" or null give false.
        if ("V8".equalsIgnoreCase(versionName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This feature is for miui system.
     *
     * @return miui渠道路径
     */
    public static String getXiaoMiChannelPath(String packageName) {
        String channelPath = "";
        try {
            // Where this class or method is absent, the exception is logged and the empty string
            // is returned.
            Class<?> miuiInit = Class.forName("miui.os.MiuiInit");
            Method setMethod = miuiInit.getMethod("getMiuiChannelPath", String.class);
            channelPath = (String) setMethod.invoke(null, packageName);

        } catch (Exception e) {
            SuningLog.e("getChannelPath", e);
        }

        return channelPath;

    }
}
