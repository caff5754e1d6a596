/*
 * Passes the new video width and height to view.mVideoViewListener, or drops them when no listener
 * is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewSizeListener implements
		SLKMediaPlayerWrapper.OnVideoSizeChangedListener {

	final VideoView view;

	VideoViewSizeListener(VideoView videoView) {
		this.view = videoView;
	}

	@Override
	public void onVideoSizeChanged(SLKMediaPlayerWrapper mp, int width,
			int height) {
		if(view.mVideoViewListener != null)
			view.mVideoViewListener.onVideoSizeChanged(width, height);
	}
}
