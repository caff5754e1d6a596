/*
 * Gathers device facts as strings: a pipe-joined build description, the Android ID, the Wi-Fi MAC
 * address and the IMEI. Each lookup that can come back null or throw is turned into an empty
 * string instead.
 */
package com.mivaro.odin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 绑定odin时上传的设备信息，取不到的项为空串
 */
public class DeviceUtil {

    /**
     * 厂商|型号|系统版本|API级别
     */
    public static String getDeviceInfo(Context context) {
        // Example: manufacturer M, model X, release 9 and SDK level 28 give "M|X|9|28".
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint("HardwareIds")
    public static String getWLANMACAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, not from the context passed
            // in.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a denied permission throws here; the catch below then
            // gives "".
            String imei = telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
