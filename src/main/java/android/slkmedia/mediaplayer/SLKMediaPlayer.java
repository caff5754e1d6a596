/*
 * Drives a native media player from Java and keeps its own playback state in currentPlayState, so
 * each control call runs only from the states it accepts. Every control method takes
 * mMediaPlayerLock, checks the state, makes the matching native call and stores the next state. A
 * call from any other state unlocks and throws IllegalStateException. Native code reports events
 * through the static postEventFromNative, which queues a Message onto a handler bound to a private
 * HandlerThread. The usual order is setDataSource or setMultiDataSource, then prepareAsync, then
 * start, pause and seeks, then stop and release.
 */
package android.slkmedia.mediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SLKMediaPlayer implements PlayerInterface {

    private final static String TAG = "SLKMediaPlayer";
    private final static int MEDIA_PLAYER_INFO_BUFFERING_START = 401;
    private final static int MEDIA_PLAYER_INFO_BUFFERING_END = 402;

    private final static int CALLBACK_MEDIA_PLAYER_PREPARED = 1;
    private final static int CALLBACK_MEDIA_PLAYER_ERROR = 2;
    private final static int CALLBACK_MEDIA_PLAYER_INFO = 3;
    private final static int CALLBACK_MEDIA_PLAYER_BUFFERING_UPDATE = 4;
    private final static int CALLBACK_MEDIA_PLAYER_PLAYBACK_COMPLETE = 5;
    private final static int CALLBACK_MEDIA_PLAYER_SEEK_COMPLETE = 6;
    private final static int CALLBACK_MEDIA_PLAYER_VIDEO_SIZE_CHANGED = 7;

    /**
     * These are the values held in currentPlayState. No state uses 7, and UNKNOWN lasts only until
     * the constructor ends.
     */
    private final static int IDLE = 0;
    private final static int INITIALIZED = 1;
    private final static int PREPARING = 2;
    private final static int PREPARED = 3;
    private final static int STARTED = 4;
    private final static int STOPPED = 5;
    private final static int PAUSED = 6;
    private final static int END = 8;
    private final static int ERROR = 9;
    private final static int UNKNOWN = -1;

    /**
     * Read and written only while mMediaPlayerLock is held, apart from the constructor, which runs
     * before the object is shared.
     */
    int currentPlayState = UNKNOWN;

    /**
     * The lock is reentrant, so a method that holds it can call stayAwake without deadlock. The
     * condition is awaited only in release.
     */
    Lock mMediaPlayerLock = null;
    Condition mMediaPlayerCondition = null;

    /**
     * postEventFromNative queues messages on this thread's looper, so the native thread that posts
     * an event never runs its handling.
     */
    HandlerThread mHandlerThread = null;
    Handler mediaPlayerCallbackHandler = null;

    private int mNativeContext;
    private Surface mSurface = null;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * release posts a ReleaseRunnable and then blocks, re-checking this flag under the lock, until
     * it becomes true.
     */
    boolean isFinishAllCallbacksAndMessages = false;

    private PowerManager.WakeLock mWakeLock = null;
    /**
     * The surface is kept on only while both mStayAwake and mScreenOnWhilePlaying are true.
     */
    private boolean mStayAwake = false;
    private boolean mScreenOnWhilePlaying = false;

    SLKMediaPlayerWrapper mMediaPlayer;

    SLKMediaPlayerWrapper.OnBufferingUpdateListener    mOnBufferingUpdateListener = null;
    SLKMediaPlayerWrapper.OnCompletionListener         mOnCompletionListener = null;
    SLKMediaPlayerWrapper.OnErrorListener              mOnErrorListener = null;
    SLKMediaPlayerWrapper.OnInfoListener               mOnInfoListener = null;
    SLKMediaPlayerWrapper.OnPreparedListener           mOnPreparedListener = null;
    SLKMediaPlayerWrapper.OnSeekCompleteListener       mOnSeekCompleteListener = null;
    SLKMediaPlayerWrapper.OnVideoSizeChangedListener   mOnVideoSizeChangedListener = null;

    private SLKMediaPlayerWrapper.PlaceholderListener mOnTimedTextListener = null;

    /**
     * The thread must be started before getLooper, and the handler must exist before native_setup
     * so that events posted during setup have a target. The state becomes IDLE only after the
     * native side is set up.
     */
    public SLKMediaPlayer(SLKMediaPlayerWrapper mpw) {
        mMediaPlayer = mpw;

        mMediaPlayerLock = new ReentrantLock();
        mMediaPlayerCondition = mMediaPlayerLock.newCondition();
        mHandlerThread = new HandlerThread("MediaEventHandler");
        mHandlerThread.start();
        mediaPlayerCallbackHandler = new EventHandler(this, mHandlerThread.getLooper());

        native_setup(new WeakReference<SLKMediaPlayer>(this));

        currentPlayState = IDLE;
    }

    private native
    void native_reset();

    private native
    void native_setSurface(Surface surface);

    private
    native void native_prepareAsync();

    private
    native void native_start();

    private
    native void native_stop(int mode);

    private native void native_setDataSource(String path, int sourceType);

    private native void native_setMultiDataSource(MediaSource[] sources, int sourceType);

    private native void native_pause();

    private native void native_seekTo(int msec);

    private native void native_seekToSource(int msec);

    private native int native_getCurrentPosition();

    private native int native_getDuration();

    private native int native_getVideoWidth();

    private native int native_getVideoHeight();

    private final native void native_finalize();

    private final native void native_setup(Object mediaplayer_this);

    private static final native void native_init();

    /**
     * No Java code in this class calls this, so it is the entry point native code uses for events.
     * The weak reference lets the player be collected while native code still holds it. Once the
     * player is gone, or if the handler does not exist yet, the event is dropped. The message is
     * only queued, so the native thread returns without waiting for it to be handled.
     */
    private static void postEventFromNative(Object mediaplayer_ref,
                                            int what, int arg1, int arg2,
                                            Object obj) {
        SLKMediaPlayer mp = (SLKMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            return;
        }

        if (mp.mediaPlayerCallbackHandler != null) {
            Message m = mp.mediaPlayerCallbackHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mediaPlayerCallbackHandler.sendMessage(m);
        }
    }

    /**
     * Touches the wake lock only when its held state must change, so calling stayAwake(true) twice
     * acquires it once. It then reapplies keep-screen-on using the new flag.
     */
    final void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // For example, with screen-on set, start calls stayAwake(true) and this gives true.
            // pause later calls stayAwake(false), which gives false.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Taken so the position query cannot run in the middle of a locked control call such as
        // seekTo or stop.
        mMediaPlayerLock.lock();
        int pos = native_getCurrentPosition();
        mMediaPlayerLock.unlock();
        return pos;
    }

    @Override
    public int getDuration() {
        mMediaPlayerLock.lock();
        int dur = native_getDuration();
        mMediaPlayerLock.unlock();
        return dur;
    }

    /**
     * Unlike position and duration, the size queries go to native code without taking the lock.
     */
    public int getVideoHeight() {
        return native_getVideoHeight();
    }

    public int getVideoWidth() {
        return native_getVideoWidth();
    }

    public boolean isPlaying() {
        mMediaPlayerLock.lock();
        boolean isPlaying;
        // Answers from the Java state alone and makes no native query.
        isPlaying = currentPlayState == STARTED;
        mMediaPlayerLock.unlock();

        return isPlaying;
    }

    @Override
    public void pause() {
        mMediaPlayerLock.lock();

        // Pausing twice is a no-op. Any state other than STARTED or PAUSED throws after the lock
        // is released.
        if (currentPlayState == PAUSED) {
            mMediaPlayerLock.unlock();

            return;
        } else if (currentPlayState != STARTED) {
            mMediaPlayerLock.unlock();

            throw new IllegalStateException("Error State: " + currentPlayState);

        }

        stayAwake(false);
        native_pause();
        currentPlayState = PAUSED;

        mMediaPlayerLock.unlock();

    }

    public void prepare() {

    }

    @Override
    public void prepareAsync() {
        Log.v(TAG, "prepareAsync");

        mMediaPlayerLock.lock();

        // Only INITIALIZED, STOPPED or ERROR may prepare. The state is set to PREPARING before the
        // native call, and this method never sets PREPARED.
        if (currentPlayState != INITIALIZED && currentPlayState != STOPPED && currentPlayState != ERROR) {
            mMediaPlayerLock.unlock();

            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        currentPlayState = PREPARING;
        native_prepareAsync();

        mMediaPlayerLock.unlock();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void release() {

        mMediaPlayerLock.lock();

        // After a release has finished, repeat calls return here at once.
        if (currentPlayState == END) {
            mMediaPlayerLock.unlock();

            return;
        }

        mMediaPlayerLock.unlock();

        mMediaPlayerLock.lock();
        // The states that skip stop are the ones stop would reject, apart from END, which returned
        // above. So stop(false) is reached only from PREPARING, PREPARED, STARTED or PAUSED,
        // exactly the states stop accepts.
        if (!(currentPlayState == STOPPED || currentPlayState == ERROR || currentPlayState == INITIALIZED || currentPlayState == IDLE)) {
            mMediaPlayerLock.unlock();

            stop(false);
        } else {
            mMediaPlayerLock.unlock();
        }

        mMediaPlayerLock.lock();
        native_finalize();
        mMediaPlayerLock.unlock();

        // wait until the callback thread has handled all pending messages
        mediaPlayerCallbackHandler.post(new ReleaseRunnable(this));
        mMediaPlayerLock.lock();
        try {

            // await gives up the lock while it waits. The one-second timeout makes the loop
            // re-check the flag each second even when no signal arrives.
            while (isFinishAllCallbacksAndMessages == false) {
                mMediaPlayerCondition.await(1, TimeUnit.SECONDS);

            }
        } catch (InterruptedException e) {
            // Restores the interrupt status and leaves the wait early, so the cleanup below still
            // runs even if the flag is false.
            Log.e(TAG, "release interrupted while waiting", e);
            Thread.currentThread().interrupt();
        } finally {
            mMediaPlayerLock.unlock();

        }

        mMediaPlayerLock.lock();

        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }

            mWakeLock = null;
        }

        // make sure none of the listeners get called anymore
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mSurface = null;
        mSurfaceHolder = null;

        // reset is the only state-checked method that accepts END, so every other control call now
        // throws, and a later release returns early.
        currentPlayState = END;
        mMediaPlayerLock.unlock();

    }

    public void reset() {
        mMediaPlayerLock.lock();

        // Resetting from IDLE is a no-op. From any other state, END included, the native player is
        // reset and the state returns to IDLE.
        if (currentPlayState == IDLE) {
            mMediaPlayerLock.unlock();

            return;
        }

        stayAwake(false);
        native_reset();

        currentPlayState = IDLE;
        mMediaPlayerLock.unlock();

    }

    @Override
    public void seekTo(int msec) {
        mMediaPlayerLock.lock();

        // Seeks are passed on only in STARTED, PAUSED or PREPARED, and the Java state itself does
        // not change.
        if (currentPlayState == STARTED || currentPlayState == PAUSED || currentPlayState == PREPARED) {
            native_seekTo(msec);

        } else {
            mMediaPlayerLock.unlock();

            throw new IllegalStateException("Error State: " + currentPlayState);

        }


        mMediaPlayerLock.unlock();

    }

    @Override
    public void seekToSource(int sourceId) {
        mMediaPlayerLock.lock();
        if (currentPlayState == STARTED || currentPlayState == PAUSED || currentPlayState == PREPARED) {
            // The value goes unchanged to native_seekToSource, under the same state rule as
            // seekTo.
            native_seekToSource(sourceId);
        } else {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }
        mMediaPlayerLock.unlock();
    }

    public void setDataSource(Context context, Uri uri, int priority) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            setDataSource(uri.getPath(), priority);
        } else {
            setDataSource(uri.toString(), priority);
        }
    }

    @Override
    public void setDataSource(String path, int priority) {
        mMediaPlayerLock.lock();
        // A new source is accepted from IDLE, STOPPED or ERROR and always leaves the player
        // INITIALIZED. The priority reaches native code as its sourceType argument.
        if ((currentPlayState == IDLE) || (currentPlayState == STOPPED || currentPlayState == ERROR)) {
            native_setDataSource(path, priority);

        } else {
            mMediaPlayerLock.unlock();

            throw new IllegalStateException("Error State: " + currentPlayState);

        }

        currentPlayState = INITIALIZED;
        mMediaPlayerLock.unlock();

    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mMediaPlayerLock.lock();
        // A null holder detaches the surface. Keep-screen-on is then reapplied to whichever holder
        // is now stored.
        mSurfaceHolder = sh;
        if (sh != null) {
            mSurface = mSurfaceHolder.getSurface();
        } else {
            mSurface = null;
        }
        native_setSurface(mSurface);
        updateSurfaceScreenOn();
        mMediaPlayerLock.unlock();
    }

    @Override
    public void setMultiDataSource(MediaSource[] mediaSources, int priority) {
        mMediaPlayerLock.lock();
        // Uses the same state rule as setDataSource and hands the whole array to native code in
        // one call.
        if (currentPlayState == IDLE || currentPlayState == STOPPED || currentPlayState == ERROR) {
            native_setMultiDataSource(mediaSources, priority);
        } else {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        currentPlayState = INITIALIZED;
        mMediaPlayerLock.unlock();
    }

    @Override
    public void setOnBufferingUpdateListener(SLKMediaPlayerWrapper.OnBufferingUpdateListener listener) {
        // Listener setters store the reference without taking the lock, and release sets this and
        // the other callback listeners back to null.
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(SLKMediaPlayerWrapper.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(SLKMediaPlayerWrapper.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(SLKMediaPlayerWrapper.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(SLKMediaPlayerWrapper.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(SLKMediaPlayerWrapper.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnTimedTextListener(SLKMediaPlayerWrapper.PlaceholderListener listener) {
        mOnTimedTextListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(SLKMediaPlayerWrapper.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Acts only when the value changes. Without a holder the flag is still stored, and it
        // takes effect once setDisplay supplies a holder.
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    public void setWakeMode(Context context, int mode) {
        // A replacement wake lock inherits the old one's held state: a held old lock is released
        // and the new one is acquired.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always added to the given mode. Because the lock is not
        // reference-counted, one release undoes any number of acquires.
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, SLKMediaPlayerWrapper.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void start() {
        mMediaPlayerLock.lock();

        // Starting twice is a no-op. Only PREPARED or PAUSED move to STARTED, and the wake lock is
        // taken before native playback begins.
        if (currentPlayState == STARTED) {
            mMediaPlayerLock.unlock();

            return;
        }

        if (currentPlayState == PREPARED || currentPlayState == PAUSED) {
            stayAwake(true);
            native_start();
            currentPlayState = STARTED;
        } else {
            mMediaPlayerLock.unlock();

            throw new IllegalStateException("Error State: " + currentPlayState);

        }

        mMediaPlayerLock.unlock();

    }

    @Override
    public void stop(boolean force) {
        mMediaPlayerLock.lock();

        // Stops are accepted from PREPARING, PREPARED, STARTED or PAUSED. force selects native
        // mode 1, otherwise mode 0 is used.
        if (currentPlayState == PREPARING || currentPlayState == PREPARED || currentPlayState == STARTED || currentPlayState == PAUSED) {

            stayAwake(false);
            if (force)
                native_stop(1);
            else
                native_stop(0);

            currentPlayState = STOPPED;
        } else {
            mMediaPlayerLock.unlock();

            throw new IllegalStateException("Error State: " + currentPlayState);

        }
        mMediaPlayerLock.unlock();

    }

    static {
        // Runs once when the class loads. Both libraries are loaded before native_init, which as a
        // native method needs its library to be present.
        System.loadLibrary("ffmpeg");

        System.loadLibrary("SLKMediaPlayer");

        native_init();

    }

}
