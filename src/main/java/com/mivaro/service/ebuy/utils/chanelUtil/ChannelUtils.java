/*
 * Finds the build's channel ID and name. getMetaChannelJson returns JSON saved in a file under the
 * app's files directory, copying it out of the installed APK on first use. getChannelID and
 * getChannelName each pick one key from that text. Each failure path shown ends in an empty
 * string.
 */
package com.mivaro.service.ebuy.utils.chanelUtil;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 渠道信息: a market build carries its channel as JSON ({"CHANNEL_ID":..,"CHANNEL_NAME":..}) in
 * the entry META-INF/channel_config of its APK. The entry is copied once into a file of the app
 * (the meta channel file) and read from there.
 */
public class ChannelUtils {
    private static final String META_ENTRY = "META-INF/channel_config";
    private static final String META_FILE = "channel_config";

    /**
     * The copy and the reads both use this path in the app's files directory.
     */
    public static String getMetaChanelFilePath(Context context) {
        return new File(context.getFilesDir(), META_FILE).getAbsolutePath();
    }

    /**
     * The channel JSON, or "" when the APK carries none.
     */
    public static String getMetaChannelJson(Context context) {
        File file = new File(getMetaChanelFilePath(context));
        try {
            if (!file.exists()) {
                copyMetaEntry(context, file);
            }
            // The exists check is repeated after the copy, because the copy writes nothing when
            // the APK or its entry is missing; in that case each later call opens the APK again.
            return file.exists() ? read(new FileInputStream(file)) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public static String getChannelID(String json) {
        return optString(json, "CHANNEL_ID");
    }

    public static String getChannelName(String json) {
        return optString(json, "CHANNEL_NAME");
    }

    private static String optString(String json, String key) {
        // Null or empty JSON, malformed JSON and a missing key all give "".
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    private static void copyMetaEntry(Context context, File file) throws IOException {
        String apk = context.getApplicationInfo().sourceDir;
        // With no installed APK file at sourceDir, nothing is copied and the caller returns "".
        if (apk == null || !new File(apk).isFile()) {
            return;
        }
        ZipFile zip = new ZipFile(apk);
        try {
            ZipEntry entry = zip.getEntry(META_ENTRY);
            if (entry != null) {
                String json = read(zip.getInputStream(entry));
                FileOutputStream out = new FileOutputStream(file);
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
        } finally {
            zip.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        // Copies up to 1024 bytes at a time until read returns -1 at end of stream.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
