/*
 * Reads a whole GIF into memory and passes it to Glide's GifDecoder, then serves frames from that
 * decoder's shared frame position. read must come first. getImage rewinds, decodes frame 0 once
 * and caches it, and each nextBitmap call advances one frame and decodes it. The bitmap provider
 * makes a new bitmap for every request, and its release does nothing, so the bitmaps stay with the
 * caller.
 */
package com.mivaro.mobile.util;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF逐帧读取(基于Glide的GifDecoder)：read后getImage()为第一帧，之后每次nextBitmap()为下一帧
 */
public class GifOpenUtils {

    private static final String TAG = "GifOpenUtils";

    private final GifDecoder mDecoder = new GifDecoder(new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            // 每帧都是新图片，交给调用方持有
        }
    });

    private Bitmap mImage;

    /**
     * 读入整个GIF并关闭流
     *
     * @return GifDecoder的状态，0为成功
     */
    public int read(InputStream is) {
        // Dropping the cached first frame makes getImage decode again from the new data.
        mImage = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return mDecoder.read(bos.toByteArray());
        } catch (IOException e) {
            LogUtil.je(TAG, e);
            // Any IOException maps to the decoder's open-error status, and the stream is still
            // closed in finally.
            return GifDecoder.STATUS_OPEN_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * 第一帧
     */
    public Bitmap getImage() {
        // Frame 0 is decoded only once. Later calls return the cached bitmap without moving the
        // decoder.
        if (mImage == null && mDecoder.getFrameCount() > 0) {
            mDecoder.resetFrameIndex();
            mDecoder.advance();
            mImage = mDecoder.getNextFrame();
        }
        return mImage;
    }

    /**
     * 下一帧
     */
    public Bitmap nextBitmap() {
        // Right after getImage this yields frame 1, since getImage left the decoder on frame 0.
        mDecoder.advance();
        return mDecoder.getNextFrame();
    }

    public int getFrameCount() {
        return mDecoder.getFrameCount();
    }

    /**
     * 第n帧的时长(毫秒)
     */
    public int getDelay(int n) {
        return mDecoder.getDelay(n);
    }
}
