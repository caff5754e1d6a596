package android.slkmedia.mediastreamer;

/**
 * All methods are called on the streamer's callback thread, not the main thread.
 */
public interface StreamerListener {
	/**
	 * Called to indicate that an error occurred.
	 */
	void onError(int err_code);

	/**
	 * Called to indicate status
	 */
	void onInfo(int status,int arg);

	/**
	 * 开始连接
	 */
	void onConnecting();

	/**
	 * 连接上了
	 */
	void onConnected();

	/**
	 * 开始传送
	 */
	void onStreaming();

	/**
	 * 连接结束
	 */
	void onEnd();
}
