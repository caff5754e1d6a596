package stubs.player;

import android.slkmedia.mediastreamer.AudioOptions;
import android.slkmedia.mediastreamer.MediaStreamer;
import android.slkmedia.mediastreamer.VideoOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

/**
 * Stand-in for the native library behind MediaStreamer (libMediaStreamer with ffmpeg and an AMR
 * codec: not part of the app, and no native code loads here), as a Robolectric shadow of the
 * streamer's native methods (registered in robolectric.properties). Start (once the caller's
 * listener is set) posts connecting and opens the session at the ingest stand-in (LiveIngest): the publish url {@code rtmp://host/path}
 * is tunnelled over HTTP to {@code http://host/rtmp/path}, the host being the setting
 * {@code mivaro.server} when given. It then posts connected, or error 0 (connect failed) when the
 * ingest refuses or the url is no rtmp address, as the native streamer speaks only RTMP. Each
 * input frame is "encoded" with deflate and posted on one sender thread; the first one sent posts
 * streaming, a failed send error 1 (mux failed). While streaming, the real bitrate (kbit/s) and fps
 * are posted as info 4 and 5 every second. Pause drops frames until Resume; Stop closes the session
 * and posts end. There is no audio capture, so EnableAudio has nothing to switch.
 */
@Implements(MediaStreamer.class)
public class ShadowMediaStreamer {
    private static final ScheduledExecutorService TICKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "MediaStreamer-stats");
        t.setDaemon(true);
        return t;
    });

    @RealObject
    private MediaStreamer mReal;
    private Object mWeakThis;
    private String mEndpoint;
    private ExecutorService mSender;
    private ScheduledFuture<?> mStats;
    private volatile boolean mConnected;
    private volatile boolean mStreaming;
    private volatile boolean mPaused;
    private volatile boolean mStopping;
    private final AtomicInteger mBytes = new AtomicInteger();
    private final AtomicInteger mFrames = new AtomicInteger();

    @Implementation
    protected static void Native_Init() {
    }

    @Implementation
    protected void Native_Start(VideoOptions vo, AudioOptions ao, String url, Object weakThis) {
        mWeakThis = weakThis;
        mEndpoint = endpoint(url);
        mConnected = mStreaming = mPaused = mStopping = false;
        mSender = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "MediaStreamer-send");
            t.setDaemon(true);
            return t;
        });
        mSender.execute(() -> {
            // a device's connect takes a network round trip, always longer than the caller's
            // setMediaStreamerListener right after Start (events before it are lost): the local
            // connect waits for the listener instead of racing it (at most 30 s, for a caller without one)
            for (long end = System.currentTimeMillis() + 30000; ReflectionHelpers.getField(mReal, "mediaStreamerListener") == null
                    && !mStopping && System.currentTimeMillis() < end; ) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
            post(MediaStreamer.CALLBACK_MEDIA_STREAMER_CONNECTING, 0, 0);
            if (mEndpoint != null && send("connect", null)) {
                mConnected = true;
                post(MediaStreamer.CALLBACK_MEDIA_STREAMER_CONNECTED, 0, 0);
            } else {
                post(MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR, MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_CONNECT_FAIL, 0);
            }
        });
        mStats = TICKER.scheduleAtFixedRate(() -> {
            int bytes = mBytes.getAndSet(0);
            int frames = mFrames.getAndSet(0);
            if (mStreaming && !mStopping) {
                post(MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO, MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_REAL_BITRATE, bytes * 8 / 1000);
                post(MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO, MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_REAL_FPS, frames);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    @Implementation
    protected void Native_InputPreviewFrame(byte[] data, int size, final int w, final int h, final long timestamp,
                                            int format, int rotate) {
        if (!mConnected || mPaused || mStopping) {
            return;
        }
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(data, 0, size);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        final byte[] packet = out.toByteArray();
        mSender.execute(() -> {
            if (!mConnected || mStopping) {
                return;
            }
            if (send("frame&w=" + w + "&h=" + h + "&ts=" + timestamp, packet)) {
                mBytes.addAndGet(packet.length);
                mFrames.incrementAndGet();
                if (!mStreaming) {
                    mStreaming = true;
                    post(MediaStreamer.CALLBACK_MEDIA_STREAMER_STREAMING, 0, 0);
                }
            } else {
                mConnected = false;
                post(MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR, MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_MUX_FAIL, 0);
            }
        });
    }

    @Implementation
    protected void Native_Pause() {
        mPaused = true;
    }

    @Implementation
    protected void Native_Resume() {
        mPaused = false;
    }

    @Implementation
    protected void Native_EnableAudio(int enable) {
    }

    @Implementation
    protected void Native_Stop() {
        mStopping = true;
        mStats.cancel(false);
        mSender.execute(() -> {
            if (mConnected) {
                send("close", null);
            }
            mConnected = mStreaming = false;
        });
        mSender.shutdown();
        try {
            mSender.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        post(MediaStreamer.CALLBACK_MEDIA_STREAMER_END, 0, 0);
    }

    private static String endpoint(String url) {
        try {
            URI uri = new URI(url);
            String setting = System.getProperty("mivaro.server");
            String host = setting != null ? setting : uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
            return uri.getHost() == null || !"rtmp".equalsIgnoreCase(uri.getScheme()) ? null
                    : "http://" + host + "/rtmp" + uri.getRawPath();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean send(String op, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mEndpoint + "?op=" + op).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setDoOutput(true);
            byte[] payload = body == null ? new byte[0] : body;
            conn.setFixedLengthStreamingMode(payload.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(payload);
            }
            return conn.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(MediaStreamer.class, "postEventFromNative",
                ClassParameter.from(Object.class, mWeakThis), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }
}
