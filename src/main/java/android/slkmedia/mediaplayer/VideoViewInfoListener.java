/*
 * Passes both info values to view.mVideoViewListener when one is set, and returns true in every
 * case.
 */
package android.slkmedia.mediaplayer;

class VideoViewInfoListener implements SLKMediaPlayerWrapper.OnInfoListener {

	final VideoView view;

	VideoViewInfoListener(VideoView videoView) {
		this.view = videoView;
	}

	@Override
	public boolean onInfo(SLKMediaPlayerWrapper mp, int arg1, int arg2) {
		if(view.mVideoViewListener != null)
			view.mVideoViewListener.onInfo(arg1, arg2);
		return true;
	}
}
