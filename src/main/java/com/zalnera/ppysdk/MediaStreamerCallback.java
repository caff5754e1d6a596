/*
 * Receives the media streamer's lifecycle, info and error callbacks and turns them into numeric
 * state codes for the owner's status listener, guarding each call with a null check. Info
 * callbacks also write measured bitrate and fps into the owner's fields, and the first bitrate
 * report starts a sampling timer whose totals the owner averages when streaming stops. An error
 * while streaming records its name in lastError, stops the stream, reports code 15 and schedules a
 * retry on the owner's handler unless stopByUser set stopRequested.
 */
package com.zalnera.ppysdk;

import android.slkmedia.mediastreamer.MediaStreamer;
import android.slkmedia.mediastreamer.StreamerListener;
import android.util.Log;

import java.util.Timer;

class MediaStreamerCallback implements StreamerListener {
    final PPYStreamerImpl owner;

    MediaStreamerCallback(PPYStreamerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onStreaming() {
        Log.d("---PPYSDK---Impl", "CALLBACK_MEDIA_STREAMER_STREAMING");
        if (owner.statusListener != null) {
            owner.statusListener.onStateChanged(13, null);
        }
    }

    @Override
    public void onInfo(int infoType, int value) {
        Log.d("---PPYSDK---Impl", "CALLBACK_MEDIA_STREAMER_INFO infoType=" + infoType + " infoValue=" + value);
        if (infoType == MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_REAL_BITRATE) {
            Log.i("---PPYSDK---Impl", "Real bitrate : " + String.valueOf(value));
            // Stored so getVideoBitrate returns the measured value instead of the configured one,
            // and so BitrateSampleTask has a value to sum.
            owner.realBitrate = value;
            // Only the first bitrate report creates the timer. stopStreaming cancels it and sets
            // the field back to null, so the next session creates a fresh one. The first sample
            // comes 10 s after creation and then one every 10 s.
            if(owner.bitrateTimer == null) {
            	owner.bitrateTimer = new Timer();
            	owner.bitrateTimer.schedule(new BitrateSampleTask(this), 10000,10000);
            }
        } else if (infoType == MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_REAL_FPS) {
            Log.i("---PPYSDK---Impl", "Real fps : " + String.valueOf(value));
            // Once this is nonzero, getFrameRate returns it instead of the configured frame rate.
            owner.realFps = value;
        } else if (infoType == MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_DELAY_TIME) {
            Log.i("---PPYSDK---Impl", "Delay time : " + String.valueOf(value));
        } else if (infoType == MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_DOWN_BITRATE) {
              if (owner.statusListener != null) {
                  owner.statusListener.onStateChanged(27, null);
              }
        } else if (infoType == MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_UP_BITRATE) {
              if (owner.statusListener != null) {
                  owner.statusListener.onStateChanged(28, null);
              }
        } else if (infoType == MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO_PUBLISH_TIME) {
        	if (owner.statusListener != null) {
                // Unlike the other codes, 32 passes the raw info value as its detail.
                owner.statusListener.onStateChanged(32, value);
            }
        }
    }

    @Override
    public void onEnd() {
        Log.d("---PPYSDK---Impl", "onMediaStreamerEnd");
        if (owner.statusListener != null) {
            owner.statusListener.onStateChanged(14, null);
        }
    }

    @Override
    public void onConnected() { 
        if (owner.statusListener != null) {
            owner.statusListener.onStateChanged(12, null);
        }
    }

    @Override
    public void onConnecting() {
        Log.d("---PPYSDK---Impl", "CALLBACK_MEDIA_STREAMER_CONNECTING");
        if (owner.statusListener != null) {
            owner.statusListener.onStateChanged(11, null);
        }     
    }

    @Override
    public void onError(int streamerError) {
        Log.d("---PPYSDK---Impl", "CALLBACK_MEDIA_STREAMER_ERROR errortype="
                + streamerError + " mIsStreaming=" + owner.streaming);

    	// An error that arrives while streaming is false, for example after stopStreaming cleared
    	// it, is only logged, and no retry is scheduled.
    	if (owner.streaming) {
    		
            // An error type not listed here leaves lastError unchanged and sends no specific code,
            // but the stop and retry below still run.
            switch (streamerError) {
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_UNKNOWN:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_UNKNOWN";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(26, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_CONNECT_FAIL:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_CONNECT_FAIL";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(20, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_MUX_FAIL:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_MUX_FAIL";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(21, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_COLORSPACECONVERT_FAIL:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_COLORSPACECONVERT_FAIL";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(22, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_VIDEO_ENCODE_FAIL:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_VIDEO_ENCODE_FAIL";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(23, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_CAPTURE_START_FAIL:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_CAPTURE_START_FAIL";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(24, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_ENCODE_FAIL:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_ENCODE_FAIL";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(25, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_CAPTURE_STOP_FAIL:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_AUDIO_CAPTURE_STOP_FAIL";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(30, null);
                    }
                    break;
                case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR_POOR_NETWORK:
                    owner.lastError = "CALLBACK_MEDIA_STREAMER_ERROR_POOR_NETWORK";
                    if (owner.statusListener != null) {
                        owner.statusListener.onStateChanged(29, null);
                    }
                    break;
            }
            // stopStreaming puts lastError into the stat record, because stopRequested is false
            // here, and it emits code 14 before the code 15 below.
            owner.stopStreaming();
        	if (owner.statusListener != null) {
                owner.statusListener.onStateChanged(15, null);
        	}
        	// retry after 3 seconds unless the user stopped the stream
        	if(!owner.stopRequested) {
        		// restartTask calls startStreaming on the handler's thread. Because stopStreaming
        		// set the streamer to null, that call builds a new streamer instead of returning
        		// early.
        		owner.handler.postDelayed(owner.restartTask,3000);
        	}
        }

    }
}
