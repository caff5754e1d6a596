/*
 * Forwards seek completion to view.mVideoViewListener through its OnSeekComplete method, skipping
 * the call when no listener is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewSeekListener implements
		SLKMediaPlayerWrapper.OnSeekCompleteListener {

	final VideoView view;

	VideoViewSeekListener(VideoView videoView) {
		this.view = videoView;
	}

	//在这里调用了 VideoViewListener 的 OnSeekComplete 方法
	@Override
	public void onSeekComplete(SLKMediaPlayerWrapper mp) {
		if(view.mVideoViewListener != null)
			view.mVideoViewListener.OnSeekComplete();
	}
}
