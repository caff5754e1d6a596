/*
 * Static helpers that decode, scale, rotate, mask and encode Android bitmaps. The decode path runs
 * from getBitmapFromFile or getZoomBmp into decodeSampled, which picks a power-of-two sample size
 * from the file's bounds, and then into getThumbnailToBitmap for an exact resize to the
 * longest-side limit. buildThumbnail chains that path with rotateByExif and a JPEG quality loop to
 * produce the file to send. rotateByExif, and saveImageFile with isRecycle true, can recycle the
 * bitmap passed in, so a caller must keep only the returned bitmap or stop using it.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 大图读取时的最长边上限
     */
    private static final int MAX_BIG_SIZE = 2048;

    /**
     * 发送图片的大小上限(KB)，同MediaConfiguration.MAX_UPLOAD_SIZE
     */
    private static final int MAX_UPLOAD_SIZE = 200;

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dip at density 1.5 gives 4.5
     * + 0.5 = 5.
     */
    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 等比缩放，使最长边为maxSize
     */
    public static Bitmap getThumbnailToBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The scale maps the longer side to exactly maxSize, so a smaller bitmap is enlarged too,
        // e.g. 300x100 with maxSize 120 gives scale 0.4 and 120x40.
        float scale = (float) maxSize / Math.max(w, h);
        // Clamping to 1 keeps a very thin side from rounding to zero, which createScaledBitmap
        // rejects, e.g. 1000x2 scaled to 100 gives a height of 0.2, which rounds to 0 and is
        // raised to 1.
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    /**
     * 圆角图片，pixels为圆角半径
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The output is cleared to fully transparent so that everything outside the rounded
        // rectangle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        // With SRC_IN, source pixels are kept only where the rounded rectangle was already
        // painted. The mode is set after the rectangle is drawn because the rectangle itself must
        // be drawn normally to act as the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 从文件读取图片，文件不存在或无法解码时返回null
     *
     * @param isBig 大图：按采样读取，最长边不超过MAX_BIG_SIZE；否则原样读取
     */
    public static Bitmap getBitmapFromFile(String path, boolean isBig) {
        // A null, empty or missing path returns null before any decoding.
        if (!FileUtil.exist(path)) {
            return null;
        }
        try {
            if (isBig) {
                return getZoomBmp(path, MAX_BIG_SIZE);
            }
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "getBitmapFromFile OOM: " + path);
            return null;
        }
    }

    /**
     * 从文件读取并缩小到最长边不超过maxSize，失败返回null
     */
    public static Bitmap getZoomBmp(String path, int maxSize) {
        if (!FileUtil.exist(path)) {
            return null;
        }
        // decodeSampled shrinks only by powers of two, so the result can still exceed maxSize and
        // is resized exactly below.
        Bitmap bitmap = decodeSampled(path, maxSize);
        if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
            Bitmap scaled = getThumbnailToBitmap(bitmap, maxSize);
            // createScaledBitmap can return the same instance. Recycling it then would destroy the
            // bitmap being returned.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * 保存图片到文件(自动建目录)，JPEG质量90
     *
     * @param isRecycle 保存后是否回收bitmap
     * @return 是否保存成功，bitmap为null时false
     */
    public static boolean saveImageFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean isRecycle) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, and that value is returned after the
            // flush.
            boolean ok = bitmap.compress(format, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtil.je(TAG, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            // This runs in finally, so with isRecycle the bitmap is recycled whether the save
            // succeeded or failed.
            if (isRecycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 按图片文件EXIF中的方向旋转位图；无EXIF或无需旋转时原样返回，旋转后原位图被回收
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Normal, undefined and mirrored orientations return the bitmap untouched, because
                // only plain rotations are handled.
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            // no EXIF: keep the decoded orientation
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree rotation swaps width and height, e.g. 400x300 becomes 300x400.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 生成发送用的图片：最长边不超过屏幕宽度(同MediaConfiguration.MAX_THUMBNAIL_SIZE)，JPEG压到
     * MAX_UPLOAD_SIZE(KB)以内(质量最低30)，写到thumbnailPath
     *
     * @return thumbnailPath，失败返回null
     */
    public static String buildThumbnail(String srcPath, String thumbnailPath) {
        // The screen width in pixels is the longest-side limit. A missing or undecodable source
        // returns null here.
        Bitmap bitmap = getZoomBmp(srcPath, Resources.getSystem().getDisplayMetrics().widthPixels);
        if (bitmap == null) {
            return null;
        }
        // Rotating after scaling works on the smaller bitmap, and the longest side still stays
        // within the limit.
        bitmap = rotateByExif(bitmap, srcPath);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // Quality drops by 10 per pass while the output is over 200 KB (204800 bytes), and it
            // stops at 30. That is at most seven encodings (90 down to 30). A result still too
            // large at 30 is written anyway.
            while (bos.size() > MAX_UPLOAD_SIZE * 1024 && quality > 30) {
                quality -= 10;
                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            File file = new File(thumbnailPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bos.writeTo(out);
            } finally {
                out.close();
            }
            return thumbnailPath;
        } catch (IOException e) {
            LogUtil.je(TAG, e);
            return null;
        } finally {
            // The current bitmap, which may be the rotated copy, is recycled in finally, whether
            // the write succeeded or failed.
            bitmap.recycle();
        }
    }

    private static Bitmap decodeSampled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills in outWidth and outHeight without allocating pixels. On an
        // unreadable file they are -1, the loop never runs, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        // The sample doubles while one more halving would still leave at least maxSize. For
        // example, 4000x3000 with maxSize 1024 goes 4000/2 = 2000 ≥ 1024 to sample 2, then 4000/4
        // = 1000 < 1024 stops. That decodes about 2000x1500, which getZoomBmp scales to 1024x768.
        while (maxSize > 0 && longest / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
