/*
 * Tells view.mVideoViewListener that preparation finished, and does nothing when no listener is
 * set.
 */
package android.slkmedia.mediaplayer;

class VideoViewPreparedListener implements
		SLKMediaPlayerWrapper.OnPreparedListener {
	final VideoView view;

	VideoViewPreparedListener(VideoView videoView) {
		this.view = videoView;
	}

	@Override
	public void onPrepared(SLKMediaPlayerWrapper mp) {
		if(view.mVideoViewListener != null)
			view.mVideoViewListener.onPrepared();
	}
}
