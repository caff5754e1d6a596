/*
 * Wraps an SLKMediaPlayerWrapper in a SurfaceView and forwards playback control to it. initialize
 * must be called first: it registers the surface callback and creates the player with seven
 * listener adapters, each built around this view. Before initialize, and after release, every
 * control call does nothing and the getters return 0. Control methods catch IllegalStateException
 * and only print it, so a call made in the wrong state fails silently. prepareAsync hands the
 * player the holder stored in mCurrentSurfaceHolder just before it prepares. The public constants
 * name source types and the info and error codes.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoView extends SurfaceView {

    private static final String TAG = "VideoView";

    SLKMediaPlayerWrapper mMediaPlayer = null;

    VideoViewListener mVideoViewListener = null;

    SurfaceHolder mCurrentSurfaceHolder = null;

    /**
     * These adapters are created once per view and bound to it, and initialize registers them on
     * the player.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceCallback(this);

    SLKMediaPlayerWrapper.OnPreparedListener mOnMediaPlayerPreparedListener = new VideoViewPreparedListener(this);
    SLKMediaPlayerWrapper.OnErrorListener mOnMediaPlayerOnErrorListener = new VideoViewErrorListener(this);
    SLKMediaPlayerWrapper.OnInfoListener mOnMediaPlayerOnInfoListener = new VideoViewInfoListener(this);
    SLKMediaPlayerWrapper.OnCompletionListener mOnMediaPlayerCompletionListener = new VideoViewCompletionListener(this);
    SLKMediaPlayerWrapper.OnVideoSizeChangedListener mOnMediaPlayerVideoSizeChangedListener = new VideoViewSizeListener(this);
    SLKMediaPlayerWrapper.OnBufferingUpdateListener mOnMediaPlayerBufferingUpdateListener = new VideoViewBufferingListener(this);
    SLKMediaPlayerWrapper.OnSeekCompleteListener mOnMediaPlayerSeekCompleteListener = new VideoViewSeekListener(this);

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }

        // A return of 0 can mean either that there is no player or that the real value is 0.
        return 0;
    }

    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }

        return 0;
    }

    public void initialize() {
        getHolder().addCallback(mSHCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mMediaPlayer = new SLKMediaPlayerWrapper();
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // Each of the seven adapters created with the view is registered on the new player, one
        // per callback type.
        mMediaPlayer.setOnPreparedListener(mOnMediaPlayerPreparedListener);
        mMediaPlayer.setOnErrorListener(mOnMediaPlayerOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnMediaPlayerOnInfoListener);
        mMediaPlayer.setOnCompletionListener(mOnMediaPlayerCompletionListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnMediaPlayerVideoSizeChangedListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnMediaPlayerBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnMediaPlayerSeekCompleteListener);
    }

    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void prepareAsync() {
        try {
            if (mMediaPlayer != null) {

                // The display is set right before preparing, so the holder stored in
                // mCurrentSurfaceHolder at this moment is the one used. If prepareAsync then
                // throws, the display has already been changed.
                mMediaPlayer.setDisplay(mCurrentSurfaceHolder);
                mMediaPlayer.prepareAsync();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void release() {
        if (mMediaPlayer != null) {
            // Clearing the reference turns every later call into a no-op, so a second release does
            // nothing.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    public void seekTo(int msec) {
        try {
            if (mMediaPlayer != null) {
                // A wrong-state error from the player is printed here, not rethrown, so the caller
                // cannot tell whether the seek was accepted.
                mMediaPlayer.seekTo(msec);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void seekToSource(int sourceId) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekToSource(sourceId);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void setDataSource(String path, int priority) {
        if (mMediaPlayer != null) {
            // Every failure is only printed. The caller cannot tell whether a source was set.
            try {
                mMediaPlayer.setDataSource(path, priority);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

    }

    public void setListener(VideoViewListener listener) {
        mVideoViewListener = listener;
    }

    /**
     * Failures are handled as in setDataSource: each listed exception is printed and swallowed.
     */
    public void setMultiDataSource(MediaSource[] mediaSources, int priority) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setMultiDataSource(mediaSources, priority);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * As with pause, a start from a state the player rejects only prints the exception.
     */
    public void start() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * force is passed through unchanged, and a stop from a rejected state is printed and ignored.
     */
    public void stop(boolean force) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop(force);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Source-type values are numbered from 0 to 7 without gaps.
     */
    public static final int UNKNOWN = 0;

    public static final int LIVE_HIGH_DELAY = 1;

    public static final int LIVE_LOW_DELAY = 2;

    public static final int VOD_HIGH_CACHE = 3;

    public static final int VOD_LOW_CACHE = 4;

    public static final int LOCAL_FILE = 5;

    public static final int VOD_QUEUE_HIGH_CACHE = 6;

    public static final int REAL_TIME = 7;

    // INFO
    public static final int INFO_BUFFERING_START = 401;

    public static final int INFO_BUFFERING_END = 402;

    public static final int INFO_VIDEO_RENDERING_START = 403;

    public static final int INFO_NOT_SEEKABLE = 404;

    public static final int INFO_AUDIO_EOS = 405;

    public static final int INFO_ASYNC_PREPARE_ALREADY_PENDING = 406;

    /**
     * 2000 and 1000 sit outside the hundreds-based groups that the other info codes use.
     */
    public static final int INFO_CURRENT_SOURCE_ID = 2000;

    public static final int INFO_UPDATE_PLAY_SPEED = 1000;

    public static final int INFO_REAL_BITRATE = 501;

    public static final int INFO_REAL_FPS = 502;

    public static final int INFO_REAL_BUFFER_DURATION = 503;

    public static final int INFO_CONNECTED_SERVER = 601;
    public static final int INFO_DOWNLOAD_STARTED = 602;
    public static final int INFO_GOT_FIRST_KEY_FRAME = 603;

    public static final int INFO_NO_AUDIO_STREAM = 701;
    public static final int INFO_NO_VIDEO_STREAM = 702;

    // Error
    public static final int ERROR_UNKNOWN = 201;

    public static final int ERROR_DEMUXER_READ_FAIL = 210;

    public static final int ERROR_AUDIO_DECODE_FAIL = 212;

    public static final int ERROR_VIDEO_DECODE_FAIL = 211;

    public static final int ERROR_SOURCE_URL_INVALID = 301;

    public static final int ERROR_DEMUXER_PREPARE_FAIL = 302;

    public static final int ERROR_VIDEO_DECODER_OPEN_FAIL = 303;

    public static final int ERROR_VIDEO_RENDER_OPEN_FAIL = 304;

    public static final int ERROR_AUDIO_PLAYER_PREPARE_FAIL = 305;

    public static final int ERROR_AUDIO_DECODER_OPEN_FAIL = 306;

    public static final int ERROR_AUDIO_FILTER_OPEN_FAIL = 307;
}
