package android.slkmedia.mediaplayer;

import android.view.SurfaceHolder;

/**
 * Implemented by both the wrapper and the inner player, so the wrapper can forward each call
 * unchanged.
 */
public interface PlayerInterface {
	/**
	 * The wrapper passes its format argument here as from, unchanged.
	 */
	void setDataSource(String url, int from);

	/**
	 * count is forwarded as given; nothing here compares it with sources.length.
	 */
	void setMultiDataSource(MediaSource[] sources, int count);

	void setDisplay(SurfaceHolder sh);

	void start();

	/**
	 * Stops playback.
	 */
	void stop(boolean clearlastframe);

	void pause();

	/*
     * Prepares the player for playback, asynchronously.
     */
	void prepareAsync();

	/**
	 * The position is in milliseconds.
	 */
	void seekTo(int msec);

	void seekToSource(int next);
	/**
	 * Releases resources associated with this SLKMediaPlayer object.
	 * It is considered good practice to call this method when you're
	 * done using the SLKMediaPlayer. In particular, whenever an Activity
	 * of an application is paused (its onPause() method is called),
	 * or stopped (its onStop() method is called), this method should be
	 * invoked to release the SLKMediaPlayer object, unless the application
	 * has a special need to keep the object around. In addition to
	 * unnecessary resources (such as memory and instances of codecs)
	 * being held, failure to call this method immediately if a
	 * SLKMediaPlayer object is no longer needed may also lead to
	 * continuous battery consumption for mobile devices, and playback
	 * failure for other applications if no multiple instances of the
	 * same codec are supported on a device. Even if multiple instances
	 * of the same codec are supported, some performance degradation
	 * may be expected when unnecessary multiple instances are used
	 * at the same time.
	 */
	void release();

	/**
	 * The wrapper returns 0 from both getters after release().
	 */
	int getDuration();

	int getCurrentPosition();

	void setScreenOnWhilePlaying(boolean onWhilePlaying);

	/**
	 * Each setter replaces the previous listener of that kind.
	 */
	void setOnPreparedListener(SLKMediaPlayerWrapper.OnPreparedListener listener);
	void setOnCompletionListener(SLKMediaPlayerWrapper.OnCompletionListener listener);
	void setOnBufferingUpdateListener(SLKMediaPlayerWrapper.OnBufferingUpdateListener listener);
	void setOnSeekCompleteListener(SLKMediaPlayerWrapper.OnSeekCompleteListener listener);
	void setOnVideoSizeChangedListener(SLKMediaPlayerWrapper.OnVideoSizeChangedListener listener);
	void setOnInfoListener(SLKMediaPlayerWrapper.OnInfoListener listener);
	void setOnErrorListener(SLKMediaPlayerWrapper.OnErrorListener listener);
}
