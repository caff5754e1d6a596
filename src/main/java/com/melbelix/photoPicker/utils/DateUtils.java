/*
 * Formats media durations as minutes and seconds and reads a file's size from disk.
 */
package com.melbelix.photoPicker.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Despite its name, the argument is treated as milliseconds because a Long is formatted as an
     * epoch instant. For example, 75000 gives "01:15". Minutes wrap after 59, so 3600000 gives
     * "00:00".
     */
    public static String getHourMin(long second) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // 时长按UTC格式化，避免时区偏移影响分钟数
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(second);
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) return 0L;
        File file = new File(path);
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // The byte count comes from available() on a freshly opened stream of the file.
                size = fis.available();
                fis.close();
            } else {
                // A missing file is created empty and reports size 0. Any exception is swallowed
                // and the size found so far, normally 0, is returned.
                file.createNewFile();
            }
        } catch (Exception e) {

        }
        return size;
    }
}
