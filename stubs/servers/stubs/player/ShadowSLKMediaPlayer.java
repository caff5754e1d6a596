/*
 * The playback position here is only wall-clock time counted between native_start and native_pause
 * or native_stop, not time taken from frames actually decoded, and each stop or reset bumps a
 * generation counter so that a late prepare result or end timer from an older session posts
 * nothing.
 */
package stubs.player;

import android.slkmedia.mediaplayer.MediaSource;
import android.slkmedia.mediaplayer.SLKMediaPlayer;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native library behind SLKMediaPlayer (libSLKMediaPlayer with ffmpeg: not part
 * of the app, and no native code loads here), as a Robolectric shadow of the player's native
 * methods (registered in robolectric.properties). prepareAsync reads the data source (http(s) url,
 * file:// url or file path) on a worker thread and demuxes its MP4 boxes: moov/mvhd gives the
 * duration and the first video trak's tkhd the size. It then posts, through the player's own
 * postEventFromNative, info 603 (first key frame), the video size and prepared; a source that
 * can't be read posts error 301, one that is no MP4 error 302. There is nothing to decode: start,
 * pause and seekTo drive a position clock, a seek posts seek-complete, and reaching the duration
 * posts completion.
 */
@Implements(SLKMediaPlayer.class)
public class ShadowSLKMediaPlayer {
    private static final int PREPARED = 1;
    private static final int ERROR = 2;
    private static final int INFO = 3;
    private static final int COMPLETE = 5;
    private static final int SEEK_COMPLETE = 6;
    private static final int VIDEO_SIZE = 7;
    private static final int INFO_GOT_FIRST_KEY_FRAME = 603;
    private static final int ERROR_SOURCE_URL_INVALID = 301;
    private static final int ERROR_DEMUXER_PREPARE_FAIL = 302;

    private static final ScheduledExecutorService WORKER = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "SLKMediaPlayer-native");
        t.setDaemon(true);
        return t;
    });

    private Object mWeakThis;
    private String mSource;
    private int mDurationMs;
    private int mWidth;
    private int mHeight;
    private long mPositionMs;
    /** System.nanoTime() when the clock started running, -1 while it stands. */
    private long mRunningSince = -1;
    /** Bumped by every stop/reset, so a prepare or end timer of an older session posts nothing. */
    private int mGeneration;
    private ScheduledFuture<?> mEnd;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_setup(Object weakThis) {
        mWeakThis = weakThis;
    }

    @Implementation
    protected synchronized void native_setDataSource(String path, int sourceType) {
        mSource = path;
    }

    /** A MediaSource carries no location, so there is nothing to read: prepare posts error 301. */
    @Implementation
    protected synchronized void native_setMultiDataSource(MediaSource[] sources, int sourceType) {
        mSource = null;
    }

    /**
     * The surface is ignored in this stub, so no picture is ever drawn, whereas the real player
     * renders its decoded video onto the surface it is given.
     */
    @Implementation
    protected void native_setSurface(Surface surface) {
    }

    @Implementation
    protected synchronized void native_prepareAsync() {
        final String source = mSource;
        final int generation = mGeneration;
        WORKER.execute(() -> prepare(source, generation));
    }

    @Implementation
    protected synchronized void native_start() {
        if (mRunningSince < 0) {
            mRunningSince = System.nanoTime();
            scheduleEnd();
        }
    }

    @Implementation
    protected synchronized void native_pause() {
        hold();
    }

    @Implementation
    protected synchronized void native_stop(int mode) {
        hold();
        mGeneration++;
    }

    @Implementation
    protected synchronized void native_seekTo(int msec) {
        mPositionMs = Math.max(0, Math.min(msec, mDurationMs));
        if (mRunningSince >= 0) {
            mRunningSince = System.nanoTime();
            scheduleEnd();
        }
        post(SEEK_COMPLETE, 0, 0);
    }

    @Implementation
    protected void native_seekToSource(int sourceId) {
    }

    @Implementation
    protected synchronized int native_getCurrentPosition() {
        return (int) position();
    }

    @Implementation
    protected synchronized int native_getDuration() {
        return mDurationMs;
    }

    @Implementation
    protected synchronized int native_getVideoWidth() {
        return mWidth;
    }

    @Implementation
    protected synchronized int native_getVideoHeight() {
        return mHeight;
    }

    @Implementation
    protected synchronized void native_reset() {
        native_stop(0);
        mSource = null;
        mDurationMs = mWidth = mHeight = 0;
        mPositionMs = 0;
    }

    @Implementation
    protected synchronized void native_finalize() {
        native_stop(0);
    }

    private long position() {
        long pos = mPositionMs;
        if (mRunningSince >= 0) {
            pos += (System.nanoTime() - mRunningSince) / 1000000L;
        }
        return Math.min(pos, mDurationMs);
    }

    private void hold() {
        mPositionMs = position();
        mRunningSince = -1;
        if (mEnd != null) {
            mEnd.cancel(false);
            mEnd = null;
        }
    }

    private void scheduleEnd() {
        if (mEnd != null) {
            mEnd.cancel(false);
        }
        final int generation = mGeneration;
        mEnd = WORKER.schedule(() -> {
            synchronized (this) {
                if (generation != mGeneration || mRunningSince < 0 || position() < mDurationMs) {
                    return;
                }
                mPositionMs = mDurationMs;
                mRunningSince = -1;
                mEnd = null;
            }
            post(COMPLETE, 0, 0);
        }, Math.max(0, mDurationMs - position()), TimeUnit.MILLISECONDS);
    }

    private void prepare(String source, int generation) {
        int[] movie;
        try {
            movie = probe(source);
        } catch (IOException e) {
            fail(generation, ERROR_SOURCE_URL_INVALID);
            return;
        }
        if (movie == null) {
            fail(generation, ERROR_DEMUXER_PREPARE_FAIL);
            return;
        }
        synchronized (this) {
            if (generation != mGeneration) {
                return;
            }
            mDurationMs = movie[0];
            mWidth = movie[1];
            mHeight = movie[2];
            mPositionMs = 0;
            mRunningSince = -1;
        }
        post(INFO, INFO_GOT_FIRST_KEY_FRAME, 0);
        post(VIDEO_SIZE, mWidth, mHeight);
        post(PREPARED, 0, 0);
    }

    private void fail(int generation, int code) {
        synchronized (this) {
            if (generation != mGeneration) {
                return;
            }
        }
        post(ERROR, code, 0);
    }

    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(SLKMediaPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, mWeakThis), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }

    /** {duration ms, width, height} of an MP4 source, null if it is no MP4; IOException if unreadable. */
    public static int[] probe(String source) throws IOException {
        if (source == null || source.isEmpty()) {
            throw new IOException("no data source");
        }
        InputStream in;
        HttpURLConnection conn = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(source).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(source.startsWith("file://") ? source.substring("file://".length()) : source);
        }
        try (DataInputStream data = new DataInputStream(in)) {
            while (true) {
                long size;
                String type;
                try {
                    size = data.readInt() & 0xffffffffL;
                } catch (EOFException end) {
                    return null;
                }
                byte[] t = new byte[4];
                data.readFully(t);
                type = new String(t, "ISO-8859-1");
                if (!type.matches("[a-z0-9 ]{4}")) {
                    return null;
                }
                long header = 8;
                if (size == 1) {
                    size = data.readLong();
                    header = 16;
                }
                if ("moov".equals(type)) {
                    byte[] moov = new byte[(int) (size - header)];
                    data.readFully(moov);
                    return readMoov(ByteBuffer.wrap(moov));
                }
                if (size < header) {
                    return null;
                }
                for (long left = size - header; left > 0; ) {
                    long n = data.skip(left);
                    if (n <= 0) {
                        data.readByte();
                        n = 1;
                    }
                    left -= n;
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static int[] readMoov(ByteBuffer moov) {
        int[] movie = null;
        int width = 0;
        int height = 0;
        while (moov.remaining() >= 8) {
            int start = moov.position();
            int size = moov.getInt();
            String type = fourcc(moov);
            if (size < 8 || size > moov.remaining() + 8) {
                return null;
            }
            ByteBuffer box = (ByteBuffer) moov.slice().limit(size - 8);
            if ("mvhd".equals(type)) {
                int version = box.get(0);
                long timescale = box.getInt(version == 1 ? 20 : 12) & 0xffffffffL;
                long duration = version == 1 ? box.getLong(24) : box.getInt(16) & 0xffffffffL;
                if (timescale == 0) {
                    return null;
                }
                movie = new int[]{(int) (duration * 1000 / timescale), 0, 0};
            } else if ("trak".equals(type) && width == 0) {
                while (box.remaining() >= 8) {
                    int childSize = box.getInt();
                    String child = fourcc(box);
                    if (childSize < 8 || childSize > box.remaining() + 8) {
                        break;
                    }
                    if ("tkhd".equals(child)) {
                        int at = box.position() + (box.get(box.position()) == 1 ? 88 : 76);
                        if (at + 8 <= box.limit()) {
                            width = box.getInt(at) >>> 16;
                            height = box.getInt(at + 4) >>> 16;
                        }
                    }
                    box.position(box.position() + childSize - 8);
                }
            }
            moov.position(start + size);
        }
        if (movie != null) {
            movie[1] = width;
            movie[2] = height;
        }
        return movie;
    }

    private static String fourcc(ByteBuffer b) {
        byte[] t = new byte[4];
        b.get(t);
        return new String(t, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
