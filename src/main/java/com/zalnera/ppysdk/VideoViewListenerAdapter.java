/*
 * Passes each player callback on to a PPYVideoViewListener, and in onInfo times buffering and
 * first-frame intervals using fields of the PPYVideoView. Info 401 stamps the buffer start and
 * starts a repeating BufferReportTask. Info 402 cancels that timer and reports the stall if it
 * lasted over 500 ms. Info 603 stores the time since the view's first-frame start mark. Completion
 * also calls the view's stop_log.
 */
package com.zalnera.ppysdk;

import android.slkmedia.mediaplayer.VideoViewListener;

import com.zalnera.stat.model.PlaySeekRecord;
import com.zalnera.stat.StatSdk;

import java.util.Timer;

class VideoViewListenerAdapter implements VideoViewListener {
    final PPYVideoView view;
    final PPYVideoViewListener listener;
    VideoViewListenerAdapter(PPYVideoView view, PPYVideoViewListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void OnSeekComplete() {
        listener.OnSeekComplete();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        listener.onBufferingUpdate(percent);
    }

    @Override
    public void onCompletion() {
        listener.onCompletion();
        view.stop_log();
    }

    @Override
    public void onError(int what, int extra) {
        listener.onError(what, extra);
    }

    @Override
    public void onInfo(int infoType, int isPlaying) {
        if (infoType == 401) {
            view.mStartBufferTime = System.currentTimeMillis();
            // Only one timer runs at a time: a repeated 401 restamps the start time but keeps the
            // existing timer.
            if (view.mStartBufferRunableTimer == null) {
                view.mStartBufferRunableTimer = new Timer();

                view.mStartBufferRunableTimer.schedule(
                        new BufferReportTask(this),
                        10 * 1000, 10 * 1000);
            }
        }

        if (infoType == 402) {
            if (view.mStartBufferRunableTimer != null) {
                view.mStartBufferRunableTimer.cancel();
                view.mStartBufferRunableTimer.purge();
                view.mStartBufferRunableTimer = null;
            }

            long bufferDuration = System.currentTimeMillis()
                    - view.mStartBufferTime;

            // For example, a 401 at t=0 and a 402 at t=800 ms reports 800, while a 300 ms stall is
            // not reported.
            if (bufferDuration > 500) {
                PlaySeekRecord record = new PlaySeekRecord();
                record.setPlayType(view.mPlayType);
                record.setSeekDuration((int) (bufferDuration));
                record.setSeekPosition(view.getCurrentPosition());
                StatSdk.getInstance().report(record);
            }
            view.mStartBufferTime = 0;
        }

        if (infoType == 603) {
            // If the start mark is 0, the stored duration is the raw current time in ms; the mark
            // is zeroed after each use.
            long duration = System.currentTimeMillis()
                    - view.mStartFirstFrameTime;
            view.mFristFrameDuration = duration;
            view.mStartFirstFrameTime = 0;
        }

        // The wrapped listener receives every info type, including the three handled above, after
        // this bookkeeping is done.
        listener.onInfo(infoType, isPlaying);
    }

    @Override
    public void onPrepared() {
        listener.onPrepared();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        listener.onVideoSizeChanged(width, height);     
    }

}
