/*
 * Prepares a local image for upload. compressImage first reads only the bounds and returns the
 * source for GIFs or undecodable files, then decodes with a power-of-two sample size, scales the
 * longest side down to MAX_SIZE, applies BitmapUtils.rotateByExif and writes a JPEG temp file.
 * When the decode, the folder or the write fails, it falls back to the original file, so callers
 * get either the source or a new temp file to delete.
 */
package com.mivaro.football.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivaro.football.common.Common;
import com.mivaro.mobile.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：压缩后的JPEG写到 Common.PATH_ROOT/Download/temp/ 下，上传完由调用方用
 * deleteTempFile删除(调用方只删该目录下的文件)
 */
public class CompressUtil {

    private static final String TAG = "CompressUtil";

    /**
     * 压缩后最长边上限(px)
     */
    private static final int MAX_SIZE = 1280;

    private static final int QUALITY = 80;

    /**
     * 压缩图片：最长边不超过MAX_SIZE，JPEG质量80。GIF不压缩(保留动画)，无法解码时也返回原文件；
     * 文件不存在返回null
     */
    public static File compressImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File src = new File(path);
        if (!src.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth, outHeight and outMimeType are filled and no
        // pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || "image/gif".equals(options.outMimeType)) {
            return src;
        }
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample only while the halved size stays at least MAX_SIZE, so sampling alone
        // does not take a larger image below MAX_SIZE. Example: longest 5000 gives sample 2, since
        // 5000 / 4 = 1250 < 1280, decoding about 2500 px.
        while (longest / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return src;
        }
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIZE) {
            // Continuing the example, a 2500 x 1500 bitmap gets scale 1280 / 2500 = 0.512 and
            // becomes 1280 x 768; Math.max(1, …) keeps very thin images at least 1 px.
            float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, which must not be recycled while
            // still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        bitmap = BitmapUtils.rotateByExif(bitmap, path);
        File dir = new File(Common.PATH_ROOT + File.separator + "Download" + File.separator + "temp");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return src;
        }
        File out = null;
        FileOutputStream fos = null;
        try {
            out = File.createTempFile("upload_", ".jpg", dir);
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
            return out;
        } catch (IOException e) {
            LogUtil.je(TAG, e);
            // A partly written temp file is removed before falling back to the source.
            deleteTempFile(out);
            return src;
        } finally {
            // The bitmap is recycled on the success and the error path alike, after compress has
            // finished writing.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 删除compressImage生成的临时文件
     */
    public static void deleteTempFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
