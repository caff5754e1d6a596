/*
 * Clears every pending message and callback on the player's callback handler. Under the lock it
 * then sets isFinishAllCallbacksAndMessages and signals mMediaPlayerCondition, so any waiters
 * wake. Finally it ends mHandlerThread, with quitSafely from API 18 and plain quit before that.
 */
package android.slkmedia.mediaplayer;

import android.os.Build;

class ReleaseRunnable implements Runnable {
	final SLKMediaPlayer player;

	ReleaseRunnable(SLKMediaPlayer slkMediaPlayer) {
		this.player = slkMediaPlayer;
	}

	@Override
	public void run() {
		player.mediaPlayerCallbackHandler.removeCallbacksAndMessages(null);  //消息回调 进程移除掉了

		player.mMediaPlayerLock.lock();
		player.isFinishAllCallbacksAndMessages =true;
		player.mMediaPlayerCondition.signalAll();
		player.mMediaPlayerLock.unlock();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  //线程的结束
			player.mHandlerThread.quitSafely();
		} else {
			player.mHandlerThread.quit();
		}
    }
}
