/*
 * Passes both error codes to view.mVideoViewListener and returns true whether or not a listener
 * was set.
 */
package android.slkmedia.mediaplayer;

class VideoViewErrorListener implements SLKMediaPlayerWrapper.OnErrorListener {

	final VideoView view;

	VideoViewErrorListener(VideoView videoView) {
		this.view = videoView;
	}

	@Override
	public boolean onError(SLKMediaPlayerWrapper mp, int framework_err,
			int impl_err) {
		if(view.mVideoViewListener != null)
			view.mVideoViewListener.onError(framework_err, impl_err);
		return true;
	}
}
