/*
 * Collects device and app facts once at application start and serves them, with a few user
 * settings, for the rest of the run. onApplicationCreate reads display metrics, a device
 * identifier, the package version, the distribution channel and stored preferences; the channel
 * comes from a JSON file in the system partition when one can be read, otherwise from
 * FunctionUtils. Image mode, voice and vibrate flags are cached in fields and written back to the
 * SDK preference store by their setters. isFirstEnterApp is true for the first run after install
 * or after the version code changes, and onApplicationExit resets it.
 */
package com.mivaro.service.ebuy.service.system;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.compatible.XiaoMi;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.utils.FunctionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 设备及系统信息
 *
 */
public class DeviceInfoService implements SuningService {

    private static final String KEY_IMAGE_MODE = "image_mode";
    private static final String KEY_IS_VOICE_ENABLED = "is_voice_enabled";
    private static final String KEY_IS_VIBRATE_ENABLED = "is_vibrate_enabled";

    /**
     * Image mode values; setImageMode maps anything above IM_NORMAL_QUALITY to IM_HIGH_QUALITY.
     */
    public static final int IM_SMART_WIFI = 1;
    public static final int IM_SMART_MOBILE_DATA = 2;
    public static final int IM_HIGH_QUALITY = 3;
    public static final int IM_NORMAL_QUALITY = 4;

    public static final String MODEL = android.os.Build.MODEL; //设备型号
    public static final String SYS_VERSION = android.os.Build.VERSION.RELEASE;  //系统版本号
    /**
     * Holds the version code of the last run seen, compared in onApplicationCreate.
     */
    private static final String KEY_LATEST_VERSION_CODE = "latest_version_code";

    /**
     * Stays "" until the channel file or the fallback sets it.
     */
    public String channelID = "";
    public String channelName = "";
    public String deviceId; //IMEI
    public float density;
    public int densityDpi;
    public int versionCode; //当前版本号
    public String versionNameDM; // 0.00 去掉点
    public String versionName; //当前版本名称 0.00

    private int screenWidth;
    private int screenHeight;
    private int imageMode;
    private boolean isVoiceEnabled;
    private boolean isVibrateEnabled;
    private boolean isFirstEnterApp;

    @Override
    public void onApplicationCreate(SNApplication app) {
        Context context = app.getApplication();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;

        deviceId = getTelphoneIMEI(context);
        try {
            // 版本查询
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Dots removed, e.g. "9.1.2" gives "912".
            versionNameDM = versionName.replaceAll("\\.", "");
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(this, e);
            versionCode = -1;
            versionName = "0.00";
        }

        // Default channel file path; a vendor-specific path replaces it when the device check
        // passes and returns a non-empty path.
        String path = "system/etc/snebuy/SNEbuy_channel_config";
        if(XiaoMi.isXiaoMi()){
            Application application = app.getApplication();
            String packageName = application.getPackageName();
            path = XiaoMi.getXiaoMiChannelPath(packageName);
            if(TextUtils.isEmpty(path)){
                path = "system/etc/snebuy/SNEbuy_channel_config";
            }
        }

        String jsonChannel = "";
        try {
            jsonChannel = readROMFile(path, context);
            if (!TextUtils.isEmpty(jsonChannel)) {
                // Re-encodes with the platform default charset and decodes as UTF-8 before
                // parsing.
                jsonChannel = new String(jsonChannel.getBytes(), "utf-8");
                JSONObject obj = new JSONObject(jsonChannel);
                channelID = obj.optString("CHANNEL_ID");
                channelName = obj.optString("CHANNEL_NAME");
            }
        } catch (Exception e) {
            // A parse failure is only logged; because jsonChannel is then non-empty, the fallback
            // below is not taken.
            SuningLog.e("Channel", e);
        }

        // Fallback when the file is missing, unreadable or empty.
        if(TextUtils.isEmpty(jsonChannel)){
            channelID = FunctionUtils.getChannelId(context);
            channelName = FunctionUtils.getChannelName(context);
        }

        // Defaults: high quality images, voice on and vibrate on.
        imageMode = SuningSP.getInstance().getPreferencesVal(KEY_IMAGE_MODE, IM_HIGH_QUALITY);
        isVoiceEnabled = SuningSP.getInstance().getPreferencesVal(KEY_IS_VOICE_ENABLED, true);
        isVibrateEnabled = SuningSP.getInstance().getPreferencesVal(KEY_IS_VIBRATE_ENABLED, true);
        int latestVersionCode = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_VERSION_CODE, -1);
        // A stored -1 means no earlier run is recorded; e.g. stored 120 with current 121 marks a
        // first entry and stores 121, so the next start sees them equal.
        isFirstEnterApp = latestVersionCode == -1 || latestVersionCode != versionCode;
        if (isFirstEnterApp) {
            SuningSP.getInstance().putPreferencesVal(KEY_LATEST_VERSION_CODE, versionCode);
        }
    }

    @Override
    public void onApplicationExit(SNApplication app) {
        // Cleared on exit so the flag holds only for the run that saw the new version.
        isFirstEnterApp = false;
    }

    @Override
    public void onApplicationDestory(SNApplication app) {
    }

    public int getScreenWidth(Context c) {
        // Without a context the cached value is returned as is, 0 before onApplicationCreate has
        // run.
        if (c == null) {
            return screenWidth;
        } else {
            // Re-reads metrics whenever the cached width exceeds the height or is not positive;
            // e.g. a cached 1920x1080 is refreshed on each call until a read gives width <=
            // height.
            if (screenWidth > screenHeight || screenWidth <= 0) {
                DisplayMetrics dm = c.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            return screenWidth;
        }
    }

    public int getScreenHeight(Context c) {
        if (c == null) {
            return screenHeight;
        } else {
            // Mirror of getScreenWidth: both sizes are refreshed while the height is below the
            // width or not positive.
            if (screenHeight < screenWidth || screenHeight <= 0) {
                DisplayMetrics dm = c.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            return screenHeight;
        }
    }

    /**
     * 获取Assets下文件内容(文本)
     *
     * @return 返回文件内容或者null
     */
    private static String getAssetsFileContent(Context context, String fileName) {
        // Copies the asset in 1 KB chunks and decodes it with the platform default charset; on
        // IOException it logs and returns null.
        String fileContent = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            inputStream = context.getAssets().open(fileName);
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            fileContent = byteArrayOutputStream.toString();
        } catch (IOException ex) {
            SuningLog.e("getAssetsFileContent", ex);
        } finally {
            try {
                byteArrayOutputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                SuningLog.e("getAssetsFileContent", e);
            }
        }
        return fileContent;
    }

    /**
     * 读取系统ROM读指定文件
     *
     * @return 返回文件内容或者null
     */
    private static String readROMFile(String filename, Context context) {
        // Returns null when the file does not exist or any read error occurs; the bytes are
        // decoded with the platform default charset.
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        String nodesStr = null;
        try {
            File file = new File(filename);
            if (file.exists()) {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];

                baos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] fileBuffer = baos.toByteArray();
                fis.close();
                baos.close();

                return new String(fileBuffer);
            }
        } catch (FileNotFoundException e) {
            SuningLog.e("readROMFile", e);
        } catch (IOException e) {
            SuningLog.e("readROMFile", e);
        } catch (Exception e) {
            SuningLog.e("readROMFile", e);
        }
        return nodesStr;
    }

    /**
     * Prefers the telephony device id and falls back to the Wi-Fi MAC address when it is empty or
     * may not be read.
     * Returns "" rather than null when no context, manager or value is available.
     */
    public static String getTelphoneIMEI(Context context) {
        if (context == null) {
            return "";
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }

        String macAddress = null;
        try {
            macAddress = tm.getDeviceId();
        } catch (SecurityException e) {
            // not allowed to read the phone state (never allowed since Android 10): the Wi-Fi
            // address stands in
            SuningLog.e("getTelphoneIMEI", e);
        }
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        }
        if (macAddress == null) {
            macAddress = "";
        }
        return macAddress;
    }

    public void setImageMode(int mode) {
        // Only values above IM_NORMAL_QUALITY are remapped, e.g. 7 becomes IM_HIGH_QUALITY; zero
        // or negative values are stored as given.
        if (mode > IM_NORMAL_QUALITY) {
            mode = IM_HIGH_QUALITY;
        }
        imageMode = mode;
        // Persisted so onApplicationCreate restores it on the next start.
        SuningSP.getInstance().putPreferencesVal(KEY_IMAGE_MODE, mode);
    }

    public int getImageMode() {
        return imageMode;
    }

    public void setVoiceEnabled(boolean enable) {
        isVoiceEnabled = enable;
        // Field and store change together so the getter matches what the next start loads.
        SuningSP.getInstance().putPreferencesVal(KEY_IS_VOICE_ENABLED, enable);
    }

    public boolean isVoiceEnabled() {
        return isVoiceEnabled;
    }

    public void setVibrateEnabled(boolean enable) {
        isVibrateEnabled = enable;
        SuningSP.getInstance().putPreferencesVal(KEY_IS_VIBRATE_ENABLED, enable);
    }

    public boolean isVibrateEnabled() {
        return isVibrateEnabled;
    }

    public boolean isFirstEnterApp() {
        return isFirstEnterApp;
    }
}
