package android.slkmedia.mediaplayer;

import android.view.SurfaceHolder;

/**
 * A wrapper that forwards all calls to an SLKMediaPlayer.
 */
public class SLKMediaPlayerWrapper implements PlayerInterface{   //也实现了 PlayerInterface 接口 可以看到下面重写的全部方法
	/**
	 * Null once release() has run; every method checks it, so later calls do nothing and the
	 * getters return 0.
	 */
	private PlayerInterface       player             = null;
	/**
	 * Each listener is kept here and also handed to the wrapped player while one exists.
	 */
	private OnPreparedListener    preparedListener   = null;
	private OnCompletionListener  completionListener = null;
	private OnBufferingUpdateListener bufferingListener = null;
	private OnSeekCompleteListener    seekCompleteListener = null;
	private OnVideoSizeChangedListener videoSizeListener = null;
	private OnErrorListener             errorListener = null;
	private OnInfoListener              infoListener = null;
	
	private int state = 2;
	public SLKMediaPlayerWrapper() {
		// Listeners receive an SLKMediaPlayerWrapper as their first argument, so the inner player
		// is given this wrapper.
		player = new SLKMediaPlayer(this);
	}

	/**
	 * Interface definition for a callback to be invoked when the media
	 * source is ready for playback.
	 */
	public interface OnPreparedListener
	{
		void onPrepared(SLKMediaPlayerWrapper mp);
	}
	
	/**
	 * Interface definition for a callback to be invoked when playback of
	 * a media source has completed.
	 */
	public interface OnCompletionListener
	{
		void onCompletion(SLKMediaPlayerWrapper mp);
	}
	
	/**
	 * Interface definition for a callback to be invoked indicating buffering
	 * status of a media resource being streamed over the network.
	 */
	public interface OnBufferingUpdateListener
	{
		void onBufferingUpdate(SLKMediaPlayerWrapper mp, int percent);
	}
	
	/**
	 * Interface definition of a callback to be invoked indicating
	 * the completion of a seek operation.
	 */
	public interface OnSeekCompleteListener
	{
		void onSeekComplete(SLKMediaPlayerWrapper mp);
	}
	
	/**
	 * Interface definition of a callback to be invoked when the
	 * video size is first known or updated
	 */
	public interface OnVideoSizeChangedListener
	{
		void onVideoSizeChanged(SLKMediaPlayerWrapper mp, int width, int height);
	}
	
	/**
	 * Interface definition of a callback to be invoked to communicate some
	 * info
	 */
	public interface OnInfoListener
	{
		/**
		 * EventHandler ignores the returned value.
		 */
		boolean onInfo(SLKMediaPlayerWrapper mp, int what, int extra);
	}
	
	public interface OnErrorListener
	{
		/**
		 * framework_err and impl_err are passed through from the native event's arg1 and arg2.
		 */
		boolean onError(SLKMediaPlayerWrapper mp, int framework_err, int impl_err);
	}
	
	
	public interface PlaceholderListener
	{
	}

	/**
	 * Returns 0 after release() instead of throwing.
	 */
	@Override
	public int getCurrentPosition() {     //获取当前播放的位置
		if(player != null)
			return player.getCurrentPosition();
		return 0;
	}

	@Override
	public int getDuration() {
		if(player != null)
			return player.getDuration();
		return 0;
	}

	@Override
	public void pause() {
		if(player != null)
			player.pause();
	}

	@Override
	public void prepareAsync() {   //准备播放（预处理）
		if(player != null)
			player.prepareAsync();
	}

	/**
	 * Nulling the player makes a second release() a no-op and turns every later call into a no-op.
	 */
	@Override
	public void release() {    //释放
		if(player != null) {
			player.release();
			player = null;
		}

	}

	@Override
	public void seekTo(int position) {    //视频加载位置
		if(player != null)
			player.seekTo(position);
	}

	@Override
	public void seekToSource(int next) {
		if(player != null)
			player.seekToSource(next);
	}

	@Override
	public void setDataSource(String path, int format) {    //设置视频源
		if(player != null)
			player.setDataSource(path, format);
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		if(player != null)
			player.setDisplay(sh);
	}

	@Override
	public void setMultiDataSource(MediaSource[] sources, int count) {
		if(player != null)
			player.setMultiDataSource(sources, count);
	}

	/**
	 * The listener is stored even after release(), but it is forwarded only while a player exists;
	 * passing null forwards null.
	 */
	@Override
	public void setOnBufferingUpdateListener(
			OnBufferingUpdateListener listener) {
		bufferingListener = listener;
		if(player != null)
			player.setOnBufferingUpdateListener(bufferingListener);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
		if(player != null)
			player.setOnCompletionListener(completionListener);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
		if(player != null)
			player.setOnErrorListener(errorListener);
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
		if(player != null)
			player.setOnInfoListener(infoListener);
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
		if(player != null)
			player.setOnPreparedListener(preparedListener);
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
		if(player != null)
			player.setOnSeekCompleteListener(seekCompleteListener);
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
		if(player != null)
			player.setOnVideoSizeChangedListener(videoSizeListener);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean onWhilePlaying) {
		if(player != null)
			player.setScreenOnWhilePlaying(onWhilePlaying);
	}

	@Override
	public void start() {   //开始播放
		if(player != null)
			player.start();
	}

	@Override
	public void stop(boolean clearlastframe) {   //停止播放
		if(player != null)
			player.stop(clearlastframe);
	}
}
