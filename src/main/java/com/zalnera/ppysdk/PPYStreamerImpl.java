/*
 * Drives a camera-to-network live stream. The constructor sets camera defaults and builds a
 * capturer that sends preview frames back here, startStreaming creates and starts a MediaStreamer
 * from the config, and onPreviewFrame pushes frames into it while streaming is true. stopStreaming
 * tears the streamer down and reports duration, average bitrate and the last error through
 * StatSdk. MediaStreamerCallback writes the shared package fields and uses handler and restartTask
 * for automatic restarts, and stopRequested tells user stops apart from error stops.
 */
package com.zalnera.ppysdk;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.slkmedia.mediastreamer.AudioOptions;
import android.slkmedia.mediastreamer.MediaStreamer;
import android.slkmedia.mediastreamer.VideoOptions;
import android.util.Log;

import com.camera.core.util.CameraHelper;
import com.camera.core.capture.CameraCapturer;
import com.camera.core.capture.CameraFrameListener;
import com.zalnera.stat.model.PlayFailRecord;
import com.zalnera.stat.StatSdk;

import java.util.Timer;

public class PPYStreamerImpl implements CameraFrameListener {
	private PPYStreamerConfig config;
	PPYLiveView liveView;

	private CameraCapturer cameraCapturer;
	private MediaStreamer streamer;
	PPYStatusListener statusListener;
	int realBitrate = 0;
	int realFps = 0;
	Timer bitrateTimer;
	/**
	 * stopByUser sets this and startStreaming clears it. While it is true, MediaStreamerCallback
	 * schedules no retry, stopStreaming cancels any pending retry, and lastError is left out of
	 * the stat record.
	 */
	boolean stopRequested = false;
	String lastError = "";
	/**
	 * The sum of sampled bitrates and the number of samples from BitrateSampleTask; stopStreaming
	 * averages and resets them.
	 */
	long totalBitrate = 0;
	long sampleCount = 0;
	boolean streaming = false;
	/**
	 * The Handler is bound to the Looper of the thread that constructs this object, and restarts
	 * and aspect-ratio updates run there.
	 */
	Handler handler = new Handler();
	Runnable restartTask = new StartStreamingRunnable(this);
	/***sdk stat**/
	private long startTime = 0;
	public PPYStreamerImpl(Context context, PPYStreamerConfig cfg,
			PPYLiveView view) {
		config = cfg;
		CameraHelper.setDefaults(cfg.isDefaultFront(), cfg.isDefaultLandscape(), cfg
				.getVideoTargetSize().width, cfg.getVideoTargetSize().height);
		liveView = view;
		cameraCapturer = new CameraCapturer(context, liveView.getLiveView());
		cameraCapturer.setFrameListener(this);
		cameraCapturer.setPreviewSize(config.getVideoTargetSize().width,
				config.getVideoTargetSize().height);

	}

	/**
	 * Leaves config, liveView and cameraCapturer null; the capturer-based methods check for null
	 * and then do nothing.
	 */
	public PPYStreamerImpl() {
	}

	public synchronized void startStreaming() {
		// Clearing this first makes a stream started after stopByUser eligible for automatic
		// retries again.
		stopRequested = false;
		Log.d("---PPYSDK---Impl", "start steamer");
		// A non-null streamer means a session is live, so repeated calls and queued restarts are
		// ignored.
		if (streamer != null) {
			Log.w("---PPYSDK---Impl", "MediaStreamer is Working!!");
				return;
		}
		startTime = System.currentTimeMillis();
		streamer = new MediaStreamer();
		VideoOptions videoOptions = new VideoOptions();
		videoOptions.hasVideo = true;
		videoOptions.videoEncoderType = 1;
		videoOptions.videoWidth = config.getVideoTargetSize().width;
		videoOptions.videoHeight = config.getVideoTargetSize().height;
		videoOptions.videoFps = config.getFrameRate();
		videoOptions.videoBitRate = config.getVideoBitrate();
		videoOptions.videoRawType = 1;
		videoOptions.encodeMode = 1;
		videoOptions.quality = 0;
		videoOptions.maxKeyFrameIntervalMs = 2000;
		videoOptions.bStrictCBR = true;
		videoOptions.deblockingFilterFactor = 0;
		AudioOptions audioOptions = new AudioOptions();
		audioOptions.hasAudio = true;
		audioOptions.audioSampleRate = config.getSampleAudioRateInHz();
		audioOptions.audioNumChannels = 1;
		audioOptions.audioBitRate = config.getAudioBitrate();
		streamer.Start(videoOptions, audioOptions, config.getPublishurl());
		Log.d("---PPYSDK---Impl", "start steamer end");
		// streaming becomes true only after Start returns, so onPreviewFrame drops frames until
		// then; the callback is attached after that.
		streaming = true;
		streamer.setMediaStreamerListener(new MediaStreamerCallback(this));
	}

	public void setImageAdjust(float hue, float saturation, float contrast) {

		if (cameraCapturer != null) {
			cameraCapturer.setHue(hue);
			cameraCapturer.setSaturation(saturation);
			cameraCapturer.setContrast(contrast);
		}
	}

	@Override
	public void onVideoSizeChanged(int videoWidth, int videoHeight) {
		// Set Aspect Ratio
		if (statusListener != null) {
			// For example, 1280x720 gives about 1.778; a zero height gives Infinity through double
			// division rather than throwing.
			double aspectRatio = (double) videoWidth / (double) videoHeight;
			// video size changed
			statusListener.onStateChanged(31, aspectRatio);
			// Posting this defers the view update to the handler's thread instead of running it
			// inside the capture callback.
			handler.post(new AspectRatioRunnable(this, aspectRatio));
		}
	}

	public void setStatusListener(PPYStatusListener mLivePlayListener) {
		statusListener = mLivePlayListener;

	}

	public void setPublishUrl(String publishUrl) {
		config.setPublishurl(publishUrl);
	}

	public void enableAudio(boolean enable) {
		if (streamer != null) {
			streamer.EnableAudio(enable);
		}
	}

	@Override
	public void onPreviewFrame(byte[] yuvFrame, int imageWidth, int imageHeight) {
		if (yuvFrame != null && streamer != null && streaming) {
			streamer.InputPreviewFrame(yuvFrame, imageWidth, imageHeight, 0, 5);
		}
	}

	public synchronized void stopStreaming() {
		Log.d("---PPYSDK---Impl", "stop steamer");
		// A user stop cancels any retry that an earlier error queued.
		if (stopRequested) {
			handler.removeCallbacks(restartTask);
		}
		if (streamer == null) {
			Log.w("---PPYSDK---Impl", "MediaStreamer is not Working!!");
			return;
		}
		if (bitrateTimer != null) {
			bitrateTimer.cancel();
			bitrateTimer.purge();
			bitrateTimer = null;
		}

		
		// The duration in ms goes into the failure-count field and the average bitrate into the
		// abandon-reason field as a string, so totals of 9000 over 3 samples give "3000". When
		// there are no samples, that field is not set.
		long streamDuration = System.currentTimeMillis()-startTime;
		PlayFailRecord playFail = new PlayFailRecord();
		playFail.setFailureCount((int) streamDuration);
		playFail.setTimestamp(startTime);
		if(sampleCount>0){
			long avgBitrate = totalBitrate/sampleCount;
			playFail.setAbandonReason(avgBitrate + "");
		}
		if(!stopRequested) {
			playFail.setNetEnv(lastError);
		}
		StatSdk.getInstance().report(playFail);	
		
		// The sample totals are reset so the next session's average starts fresh; lastError is not
		// reset here.
		totalBitrate = 0;
		sampleCount = 0;
		streaming = false;
		// The listener is detached before Stop, and the reference is dropped so a later
		// startStreaming builds a new streamer.
		streamer.setMediaStreamerListener(null);
		streamer.Stop();
		streamer = null;
		if (statusListener != null) {
			// streamer end
			statusListener.onStateChanged(14, null);
		}
		Log.d("---PPYSDK---Impl", "CALLBACK_MEDIA_STREAMER_END");
	}

	public void setFlashEnabled(boolean enabled) {
		if (cameraCapturer != null) {
			// 6 = torch, 0 = off
			cameraCapturer.setFlashMode(enabled ? 6
					: 0);
		}
	}


    public void restart(){
        startStreaming();
    }

	public void switchCamera(boolean front) {
		// makesure that cameracapturer instance is not null
		if (cameraCapturer != null) {
			cameraCapturer.switchCamera();
		}
	}

	public void stopByUser() {
		// Marking the stop as user-initiated before stopping suppresses the retry and the
		// lastError stat.
		stopRequested = true;
		stopStreaming();
	}

	public void setMirror(boolean mirror) {

		if (cameraCapturer != null) {
			cameraCapturer.setMirror(mirror);
		}
	}

	public void resetCapture() {
		if (cameraCapturer != null) {
			cameraCapturer.reset();
		}
	}

	public boolean isFrontCameraMissing() {
		return !CameraHelper.hasFrontCamera();
	}

	public boolean hasMultipleCameras() {
		if (Camera.getNumberOfCameras() > 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isStreaming() {
		return streaming;
	}

	boolean resumed = false;

	public void onResume() {
		// resumed makes repeated calls harmless: capture starts only on a paused-to-resumed change
		// and stops only on the reverse.
		if (!resumed) {
			Log.d("---PPYSDK---Impl", "OnResume startCameraCapture");
			if (cameraCapturer != null) {
				cameraCapturer.startCapture();
			}
		}
		resumed = true;
	}

	public void onPause() {
		if (resumed) {
			Log.d("---PPYSDK---Impl", "OnPause stopCameraCapture");
			if (cameraCapturer != null) {
				cameraCapturer.stopCapture();
			}
		}
		resumed = false;
	}

	public void release() {
		// This goes through stopByUser, so no retry is left queued after the capturer is released.
		stopByUser();
		if (cameraCapturer != null) {
			cameraCapturer.release();
		}
	}

	public int getVideoWidth() {
		return config.getVideoTargetSize().width;
	}

	public int getVideoHeight() {
		return config.getVideoTargetSize().height;
	}

	public int getVideoBitrate() {
		// Once the info callbacks have reported a nonzero value, the measured bitrate wins; before
		// the first report, the configured bitrate is returned.
		return realBitrate == 0 ? config.getVideoBitrate() : realBitrate;
	}

	public int getAudioBitrate() {
		return config.getAudioBitrate();
	}

	public int getFrameRate() {
		return realFps == 0 ? config.getFrameRate() : realFps;
	}

	@Override
	public void onCameraOpened() {
		Log.d("---PPYSDK---Impl", "onCameraOpenSuccess");
		if (statusListener != null) {
			// camera opened
			statusListener.onStateChanged(10, null);
		}
	}

	
	
}
