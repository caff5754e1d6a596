/*
 * Relays the wrapper's buffering percentage to view.mVideoViewListener and drops the player
 * argument. Nothing happens when no listener is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewBufferingListener implements
		SLKMediaPlayerWrapper.OnBufferingUpdateListener {

	final VideoView view;

	VideoViewBufferingListener(VideoView videoView) {
		this.view = videoView;
	}

	@Override
	public void onBufferingUpdate(SLKMediaPlayerWrapper mp, int percent) {
		if(view.mVideoViewListener != null)
			view.mVideoViewListener.onBufferingUpdate(percent);
	}
}
