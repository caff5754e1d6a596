/*
 * File helpers for existence checks, saving bitmaps as JPEG, byte copying and asking the media
 * scanner to index a file. saveBitmap passes its bitmap to BitmapUtils.saveImageFile without
 * recycling it. copyFile closes both of its streams through closeQuietly however the copy ends.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 路径非空且文件存在
     */
    public static boolean exist(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 把图片以JPEG保存到path(自动建目录)
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapUtils.saveImageFile(bitmap, path, Bitmap.CompressFormat.JPEG, false);
    }

    /**
     * 复制文件：src -> dst
     */
    public static boolean copyFile(String dst, String src) {
        // The destination comes first and the source second. Missing parent directories are
        // created, and an existing destination is overwritten.
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[8192];
            int len;
            // The copy runs in 8 KB chunks until read returns -1 at end of file. Any IOException
            // makes the method return false.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.je(TAG, e);
            return false;
        } finally {
            // Closing in finally releases whichever streams were opened before a failure, and
            // close errors are ignored.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 通知媒体库扫描该文件，使其出现在相册中
     */
    public static void galleryAddPic(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
