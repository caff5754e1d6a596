/*
 * Keeps VideoView.mCurrentSurfaceHolder in step with the surface lifecycle and hands the holder to
 * view.mMediaPlayer when one exists. The holder is stored even when there is no player. On
 * destruction, both the stored holder and the player's display are set to null.
 */
package android.slkmedia.mediaplayer;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoView view;

	SurfaceCallback(VideoView videoView) {
		this.view = videoView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v("VideoView", "surfaceChanged");
		view.mCurrentSurfaceHolder = holder;
		if(view.mMediaPlayer != null)
			view.mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("VideoView", "surfaceCreated");
		view.mCurrentSurfaceHolder = holder;
		if(view.mMediaPlayer != null)
			view.mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("VideoView", "surfaceDestroyed");
		view.mCurrentSurfaceHolder = null;
		if(view.mMediaPlayer != null)
			view.mMediaPlayer.setDisplay(null);
	}
}
