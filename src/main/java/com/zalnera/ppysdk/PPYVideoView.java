/*
 * Player view that tags network source URLs with a StatSdk token and measures each playback
 * session for a StatSdk report. setDataSource marks the session start time and play type. start
 * and pause add up played time against a start mark. stop first stops the player, then sends a
 * PlayRecord through stop_log and clears all session state. A report is made only when start has
 * run since the last reset.
 */
package com.zalnera.ppysdk;

import android.content.Context;
import android.slkmedia.mediaplayer.VideoView;
import android.util.AttributeSet;
import android.util.Log;

import com.zalnera.stat.StatSdk;
import com.zalnera.stat.model.PlayRecord;
import com.zalnera.stat.model.ViewType;

import java.util.Timer;

public class PPYVideoView extends VideoView {
    /**
     * Type codes passed as defnType to setDataSource; only the two VOD cache types and the two
     * live delay types set a play type, and all others leave the current one.
     */
    public static final int UNKNOWN = 0;
    public static final int LIVE_HIGH_DELAY = 1;
    public static final int LIVE_LOW_DELAY = 2;
    public static final int VOD_HIGH_CACHE = 3;
    public static final int VOD_LOW_CACHE = 4;
    public static final int LOCAL_FILE = 5;
    public static final int VOD_QUEUE_HIGH_CACHE = 6;

    public static final int ERROR_UNKNOWN = 201;
    public static final int ERROR_DEMUXER_READ_FAIL = 210;
    public static final int ERROR_VIDEO_DECODE_FAIL = 211;
    public static final int ERROR_AUDIO_DECODE_FAIL = 212;
    public static final int ERROR_SOURCE_URL_INVALID = 301;
    public static final int ERROR_DEMUXER_PREPARE_FAIL = 302;
    public static final int ERROR_VIDEO_DECODER_OPEN_FAIL = 303;
    public static final int ERROR_VIDEO_RENDER_OPEN_FAIL = 304;
    public static final int ERROR_AUDIO_PLAYER_PREPARE_FAIL = 305;
    public static final int ERROR_AUDIO_DECODER_OPEN_FAIL = 306;
    public static final int ERROR_AUDIO_FILTER_OPEN_FAIL = 307;

    public static final int INFO_BUFFERING_START = 401;
    public static final int INFO_BUFFERING_END = 402;
    public static final int INFO_VIDEO_RENDERING_START = 403;
    public static final int INFO_NOT_SEEKABLE = 404;
    public static final int INFO_AUDIO_EOS = 405;
    public static final int INFO_ASYNC_PREPARE_ALREADY_PENDING = 406;

    public static final int INFO_REAL_BITRATE = 501;
    public static final int INFO_REAL_FPS = 502;
    public static final int INFO_REAL_BUFFER_DURATION = 503;

    public static final int INFO_NO_AUDIO_STREAM = 701;
    public static final int INFO_NO_VIDEO_STREAM = 702;

    public static final int INFO_CONNECTED_SERVER = 601;
    public static final int INFO_DOWNLOAD_STARTED = 602;
    public static final int INFO_GOT_FIRST_KEY_FRAME = 603;

    public static final int INFO_UPDATE_PLAY_SPEED = 1000;
    public static final int INFO_CURRENT_SOURCE_ID =  2000;

    ViewType mPlayType = ViewType.UNKNOW_TYPE;
    /**
     * A value of 0 means no session is running; while playing, it marks the start of the current
     * played stretch.
     */
    private long mStartPlayTime = 0;
    private long mTotalPlayDuration = 0;
    private boolean mPaused = false;
    long mStartFirstFrameTime = 0;

    /**
     * A value of -1 means no first-frame time has been recorded; in that case it is reported
     * unchanged, and it is restored to -1 on reset.
     */
    long mFristFrameDuration = -1;
    long mStartBufferTime = 0;

    Timer mStartBufferRunableTimer;

    /**
     * Example: start at 1000 ms, pause at 4000 and start again at 10000 leave a total of 3000;
     * stop at 12000 adds 2000 and reports 5000. The timestamp is the setDataSource time, not the
     * start time.
     */
    final void  stop_log() {
        if(mStartPlayTime > 0) {
            long time = System.currentTimeMillis();
            if(!mPaused) {
                mTotalPlayDuration += time -mStartPlayTime;
            }

            PlayRecord record = new PlayRecord();

            record.setTimestamp(mStartFirstFrameTime);
            // The total and first-frame durations are narrowed to int milliseconds for the record.
            record.setDuration((int)mTotalPlayDuration);
            record.setFirstLoadDuration((int)mFristFrameDuration);
            record.setPlayType(mPlayType);

            StatSdk.getInstance().report(record);

            // Everything is reset, so a second stop without a new start reports nothing.
            mPlayType = ViewType.UNKNOW_TYPE;
            mTotalPlayDuration = 0;
            mFristFrameDuration = -1;
            mStartPlayTime = 0;
            mPaused = false;
            mStartFirstFrameTime = 0;
            // The timer is cancelled, purged and dropped, so a later session starts without it.
            if(mStartBufferRunableTimer != null) {
                mStartBufferRunableTimer.cancel();
                mStartBufferRunableTimer.purge();
                mStartBufferRunableTimer = null;
            }

        }
    }


    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void pause() {
        super.pause();
        // While playing, adds the time since the last start mark to the total, then moves the
        // mark to now.
        long time = System.currentTimeMillis();
        // A pause while already paused, or before start, changes nothing.
        if(mStartPlayTime > 0 && !mPaused) {
            mTotalPlayDuration += time -mStartPlayTime;
            mStartPlayTime = System.currentTimeMillis();
            mPaused = true;
        }
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
    }

    @Override
    public void setDataSource(String sourceUrl, int defnType) {
        // Only sources starting with http or rtmp are tagged. A URL without '?' gets "?ydpf_ut="
        // plus the token. A URL with a query gets "&ydpf_ut=" plus the token, unless that
        // parameter already appears after the '?'.
        if(null != sourceUrl && ! sourceUrl.isEmpty() && (sourceUrl.startsWith("http") || sourceUrl.startsWith("rtmp"))) {
            int index = sourceUrl.indexOf("?");
            if (index != -1) {
                if (sourceUrl.indexOf("ydpf_ut=", index) == -1) {
                    sourceUrl += "&ydpf_ut=" + StatSdk.getInstance().getUniqueToken();
                }
            } else {
                sourceUrl += "?ydpf_ut=" + StatSdk.getInstance().getUniqueToken();
            }
        }

        Log.d("---PPYSDK---Impl", "setDataSource url=" + sourceUrl);

        super.setDataSource(sourceUrl, defnType);

        // The first-frame clock starts after the player accepts the source, and this value becomes
        // the report timestamp.
        mStartFirstFrameTime = System.currentTimeMillis();
        if( defnType == VOD_HIGH_CACHE || defnType == VOD_LOW_CACHE  ) {
            mPlayType = ViewType.VOD;
        }else if(defnType == LIVE_HIGH_DELAY || defnType == LIVE_LOW_DELAY  ) {
            mPlayType = ViewType.LIVE;
        }
    }

    public void setListener(PPYVideoViewListener listener) {
        // A null listener is ignored, and nothing is passed to the player.
        if(listener != null){
            super.setListener(new VideoViewListenerAdapter(this, listener));
        }
    }

    @Override
    public void start() {
        super.start();

        // A zero mark means a fresh session, so the total restarts; after a pause the mark is
        // non-zero and the total is kept.
        if(mStartPlayTime == 0) {
            mTotalPlayDuration = 0;
        }
        mStartPlayTime = System.currentTimeMillis();
        mPaused = false;
    }

    @Override
    public void stop(boolean isbackground) {
        // The player stops first; then the session is reported and cleared.
        super.stop(isbackground);
        stop_log();
    }

    public PPYVideoView(Context context) {
        super(context);
    }
    public PPYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PPYVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
