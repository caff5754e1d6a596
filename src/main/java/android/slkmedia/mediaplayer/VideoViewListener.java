package android.slkmedia.mediaplayer;

/**
 * Callbacks of a VideoView; they run on the player's callback thread, not the main thread.
 */
public interface VideoViewListener {
	void onPrepared();

	/**
	 * what and extra are the arg1 and arg2 of the player's error event.
	 */
	void onError(int what, int extra);

	/**
	 * what is one of the VideoView INFO_ codes.
	 */
	void onInfo(int what, int extra);

	void onCompletion();

	void onVideoSizeChanged(int width, int height);

	void onBufferingUpdate(int percent);

	void OnSeekComplete();
}
