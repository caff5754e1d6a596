/*
 * Drives a native live streamer from Java. Start hands the video and audio options, a URL and a
 * weak reference to this object to native code. Events arriving through postEventFromNative are
 * queued to a private HandlerThread, where StreamerEventHandler calls the listener and updates
 * isConnected. One ReentrantLock guards isStarted, isConnected and isPaused, so frame input, Pause
 * and Resume act only between a CONNECTED event and the next Stop, ERROR or END. Release stops the
 * stream, then blocks until StreamerReleaseRunnable has emptied the event queue.
 */
package android.slkmedia.mediastreamer;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MediaStreamer {
    private static final String TAG              = "MediaStreamer";

    public static final int CALLBACK_MEDIA_STREAMER_ERROR_UNKNOWN = -1;    // unknown error

    // Streamer error codes
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_CONNECT_FAIL              = 0;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_MUX_FAIL                  = 1;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_COLORSPACECONVERT_FAIL    = 2;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_VIDEO_ENCODE_FAIL         = 3;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_CAPTURE_START_FAIL  = 4;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_ENCODE_FAIL         = 5;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_CAPTURE_STOP_FAIL   = 6;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_POOR_NETWORK              = 7;

    // Streamer callback status
    public static final int CALLBACK_MEDIA_STREAMER_CONNECTING  = 0;
    /**
     * These status values are the msg.what codes StreamerEventHandler switches on. CONNECTING
     * through END each have a case, but PAUSED (6) has none and is dropped.
     */
    public static final int CALLBACK_MEDIA_STREAMER_CONNECTED   = 1;
    public static final int CALLBACK_MEDIA_STREAMER_STREAMING   = 2;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR       = 3;
    public static final int CALLBACK_MEDIA_STREAMER_INFO        = 4;
    public static final int CALLBACK_MEDIA_STREAMER_END         = 5;
    public static final int CALLBACK_MEDIA_STREAMER_PAUSED      = 6;

    public static final int CALLBACK_MEDIA_STREAMER_INFO_ALREADY_CONNECTING = 1;
    public static final int CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_DELAY_TIME = 2;
    public static final int CALLBACK_MEDIA_STREAMER_INFO_ALREADY_ENDING     = 3;
    public static final int CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_REAL_BITRATE = 4;
    public static final int CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_REAL_FPS  = 5;
    public static final int CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_DOWN_BITRATE = 6;
    public static final int CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_UP_BITRATE = 7;
    public static final int CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_TIME = 8;

    public static final int VIDEOFRAME_RAWTYPE_I420  = 1;
    public static final int VIDEOFRAME_RAWTYPE_NV12  = 2;
    public static final int VIDEOFRAME_RAWTYPE_NV21  = 3;
    public static final int VIDEOFRAME_RAWTYPE_BGRA  = 4;
    public static final int VIDEOFRAME_RAWTYPE_RGBA  = 5;

    public static final int SOFT_ENCODER = 1;
    public static final int HARD_ENCODER = 0;

    private int mNativeContext; // accessed from native methods

    static {
        // All three libraries load before Native_Init, because a native method cannot run until
        // its library is loaded. An UnsatisfiedLinkError from any load aborts class
        // initialization.
        System.loadLibrary("amr-codec");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("MediaStreamer");

        Native_Init();
    }

    //the connection state
    boolean isConnected = false;

    /**
     * The lock guards the state flags and the native calls. Its condition is what Release waits
     * on.
     */
    Lock mMediaStreamerLock = null;
    Condition mMediaStreamerCondition = null;

    HandlerThread mHandlerThread = null;
    Handler mediaStreamerCallbackHandler = null;

    /**
     * Assigned without the lock and read on the handler thread. While it is null, events are only
     * logged.
     */
    StreamerListener mediaStreamerListener = null;
    private boolean isStarted = false;
    /**
     * Only this weak reference reaches native code, so native callbacks do not keep the object
     * alive.
     */
    private WeakReference<MediaStreamer> mWeakReferenceMediaStreamer_this = null;

    private boolean isPaused = false;
    boolean isFinishAllCallbacksAndMessages = false;
    public MediaStreamer() {
        mMediaStreamerLock = new ReentrantLock();
        mMediaStreamerCondition = mMediaStreamerLock.newCondition();

        // Create handler to handle the callback event
        mHandlerThread = new HandlerThread("MediaEventHandler");
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that is not alive. Each instance therefore owns a running thread until Release.
        mHandlerThread.start();
        mediaStreamerCallbackHandler = new StreamerEventHandler(this, mHandlerThread.getLooper());
    }

    //
    // enable/disable audio in the native layer
    private native void Native_EnableAudio(int enable);

    //
    // JNI initialization, called from the static initializer.
    private static final native void Native_Init();

    //
    // input a raw frame, for Preview callback
    private native void Native_InputPreviewFrame(byte[] data, int size, int w, int h, long timestamp, int format_v, int rotate);

    //
    // Pause
    private native void Native_Pause();

    //
    // Resume
    private native void Native_Resume();

    //
    // Start Media Streamer
    private native void Native_Start(VideoOptions vo, AudioOptions ao, String url, Object mediastreamer_weakthiz);

    //
    // Stop Media Streamer
    private native void Native_Stop();

    //this method allow native callback to call
    private static void postEventFromNative(Object mediastreamer_ref,
                                            int what, int arg1, int arg2, Object obj) {
        // A cleared reference yields null, so events posted after Stop are dropped here.
        MediaStreamer e = (MediaStreamer)((WeakReference)mediastreamer_ref).get();
        if (e == null) {
            return;
        }

        if (e.mediaStreamerCallbackHandler != null) {
            // Sending the message moves delivery off the native calling thread and onto
            // mHandlerThread, where events are handled in order.
            Message m = e.mediaStreamerCallbackHandler.obtainMessage(what, arg1, arg2, obj);
            e.mediaStreamerCallbackHandler.sendMessage(m);
        }
    }

    public void EnableAudio(boolean b) {
        mMediaStreamerLock.lock();
        // Ignored unless started, and the choice is not remembered, so a call made before Start
        // has no effect.
        if (isStarted) {
            if(b) Native_EnableAudio(1);
            else Native_EnableAudio(0);
        }
        mMediaStreamerLock.unlock();
    }

    //for preview
    public void InputPreviewFrame(byte[] data,int w ,int h,int format_v,int rotate) {
        mMediaStreamerLock.lock();
        // Frames are dropped until the CONNECTED event sets isConnected. The timestamp is
        // wall-clock milliseconds at input, and size is always data.length.
        if(isConnected) {
            long time = System.currentTimeMillis();
            Native_InputPreviewFrame(data, data.length, w, h, time, format_v, rotate);
        }
        mMediaStreamerLock.unlock();
    }

    public void Pause() {
        mMediaStreamerLock.lock();
        // Repeated calls reach the native layer only once. When not connected, the call does
        // nothing.
        if(isConnected && !isPaused) {
            Native_Pause();
            isPaused = true;
        }
        mMediaStreamerLock.unlock();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void Release() {
        Stop();

        //clean all callbacks & messages
        mediaStreamerCallbackHandler.post(new StreamerReleaseRunnable(this));

        mMediaStreamerLock.lock();
        try {
            // The one-second timeout only makes the loop recheck the flag. The runnable runs on
            // mHandlerThread, so calling Release from that thread, for example from a listener,
            // keeps this loop spinning. On interrupt, the status is restored and Release returns.
            while (!isFinishAllCallbacksAndMessages) {
                mMediaStreamerCondition.await(1, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Release interrupted while waiting", e);
            Thread.currentThread().interrupt();
        } finally {
            mMediaStreamerLock.unlock();
        }
    }

    public void Resume() {
        mMediaStreamerLock.lock();
        if(isConnected && isPaused) {
            Native_Resume();
            isPaused = false;
        }
        mMediaStreamerLock.unlock();
    }

    public void Start(VideoOptions vo, AudioOptions ao, String url) {
        mMediaStreamerLock.lock();
        // A second Start only logs a warning and leaves the running session unchanged.
        if (isStarted) {
            Log.w(TAG, "MediaStreamer has started!!");
            mMediaStreamerLock.unlock();
            return;
        }

        if (mWeakReferenceMediaStreamer_this != null) {
            mWeakReferenceMediaStreamer_this.clear();
            mWeakReferenceMediaStreamer_this = null;
        }
        mWeakReferenceMediaStreamer_this = new WeakReference<MediaStreamer>(this);

        //set native handle
        Native_Start(vo, ao, url, mWeakReferenceMediaStreamer_this);

        // isConnected stays false until the CONNECTED event arrives. isPaused is reset here
        // because Stop leaves it as it was.
        isStarted = true;
        isPaused = false;
        mMediaStreamerLock.unlock();
    }

    public void Stop() {
        mMediaStreamerLock.lock();
        if (!isStarted) {
            Log.w(TAG, "MediaStreamer has stopped");
            mMediaStreamerLock.unlock();
            return;
        }

        Native_Stop();
        // isConnected drops at once rather than waiting for an END event, so frame input stops as
        // soon as Stop returns.
        isConnected = false;

        if (mWeakReferenceMediaStreamer_this != null) {
            mWeakReferenceMediaStreamer_this.clear();
            mWeakReferenceMediaStreamer_this = null;
        }

        isStarted = false;
        mMediaStreamerLock.unlock();

    }

    public void setMediaStreamerListener(StreamerListener listener) {
        mediaStreamerListener = listener;
    }


}
