/*
 * Stores downloaded image bytes as one file per URL in a single directory under the external cache
 * directory, or the internal one when no external directory is returned. It reads them back as raw
 * bytes or as bitmaps. Each write goes to a temp file that is then renamed over the target. All
 * bitmap reads share decodeFile, which can downsample by powers of two. One instance is created
 * lazily per process from the first context passed in.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片磁盘缓存：每个URL一个文件(文件名为URL的MD5)，放在应用缓存目录的 snsdk_images 下
 */
public class SuningDiskCache {

    private static final String TAG = "SuningDiskCache";

    private static final String DIR_NAME = "snsdk_images";

    private static SuningDiskCache sInstance;

    private final File mDir;

    private SuningDiskCache(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, hence the fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        // The directory is created only when an image is first saved, by makeDir.
        mDir = new File(base, DIR_NAME);
    }

    public static synchronized SuningDiskCache getInstance(Context context) {
        if (sInstance == null) {
            // Later calls ignore their context, so the directory chosen here stays for the life of
            // the process.
            sInstance = new SuningDiskCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private File getCacheFile(String url) {
        // The name is the MD5 of the URL, so the same URL always maps to the same file.
        return new File(mDir, MD5Util.getMD5(url));
    }

    /**
     * 缓存的图片，没有或无法解码时返回null
     */
    public Bitmap getImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Width and height of 0 skip downsampling and decode at full size.
        return decodeFile(getCacheFile(url).getAbsolutePath(), 0, 0);
    }

    /**
     * 缓存的图片，按采样缩小到不小于width x height
     */
    public Bitmap getImage(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return decodeFile(getCacheFile(url).getAbsolutePath(), width, height);
    }

    /**
     * 本地文件(非缓存)的图片
     */
    public Bitmap getDiskImage(String filePath) {
        return decodeFile(filePath, 0, 0);
    }

    /**
     * 本地文件(非缓存)的图片，按采样缩小到不小于width x height
     */
    public Bitmap getDiskImage(String filePath, int width, int height) {
        return decodeFile(filePath, width, height);
    }

    /**
     * 缓存的GIF原始数据，没有时返回null
     */
    public byte[] getGifImageData(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = getCacheFile(url);
        // A missing file, or a directory with that name, both count as not cached.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file length is only the initial capacity; the loop still reads until the end of
            // the stream.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            SuningLog.e(TAG, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 保存网络返回的原始数据
     */
    public boolean saveImage(byte[] data, String url) {
        // Null data and an empty URL both fail with the same log message.
        if (data == null || TextUtils.isEmpty(url)) {
            SuningLog.e(TAG, "save image, image url is empty.");
            return false;
        }
        if (!makeDir()) {
            return false;
        }
        File target = getCacheFile(url);
        // The thread id in the temp name means two threads saving the same URL write separate temp
        // files, and each rename then replaces the target as a whole.
        File temp = new File(mDir, target.getName() + ".tmp" + Thread.currentThread().getId());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data);
            // The stream is closed before the rename so every byte is written out; setting out to
            // null keeps finally from closing it twice.
            out.close();
            out = null;
            return temp.renameTo(target);
        } catch (IOException e) {
            SuningLog.e(TAG, e);
            return false;
        } finally {
            close(out);
            // This runs on every path; after a successful rename the temp file no longer exists,
            // so it only removes leftovers from failures.
            temp.delete();
        }
    }

    /**
     * 保存处理过的图片(如圆形头像)
     */
    public boolean saveImage(Bitmap bitmap, String url, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            SuningLog.e(TAG, "save image, bitmap is null or recycled.");
            return false;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // If compress returns false, nothing is saved.
        if (!bitmap.compress(format, quality, bos)) {
            return false;
        }
        // The URL is checked only in the byte-array overload, after compression has already run.
        return saveImage(bos.toByteArray(), url);
    }

    public void deleteCacheFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            getCacheFile(url).delete();
        }
    }

    private boolean makeDir() {
        // True if the directory already exists or can be created now.
        if (mDir.isDirectory() || mDir.mkdirs()) {
            return true;
        }
        SuningLog.e(TAG, "save image, make dirs fail : " + mDir.getAbsolutePath());
        return false;
    }

    private static Bitmap decodeFile(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                // The first pass reads only the image size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample while the next halving still covers both target sizes.
                // Example: a 1000x800 image for 200x200 stops at 4, giving 250x200, because 8
                // would give 125x100.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                // The loop yields only powers of two, starting from 1 when the image is already
                // smaller than the target.
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
            return null;
        }
    }

    /**
     * Close failures are ignored.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
