/*
 * Forwards playback completion from the wrapper to view.mVideoViewListener when one is set,
 * dropping the player argument.
 */
package android.slkmedia.mediaplayer;

class VideoViewCompletionListener implements SLKMediaPlayerWrapper.OnCompletionListener {

	final VideoView view;

	VideoViewCompletionListener(VideoView videoView) {
		this.view = videoView;
	}

	@Override
	public void onCompletion(SLKMediaPlayerWrapper mp) {
		if(view.mVideoViewListener != null) {
			view.mVideoViewListener.onCompletion();
		}
	}
}
