/*
 * MediaStreamer.Release posts this onto the handler thread. It discards every queued event and
 * callback, then sets isFinishAllCallbacksAndMessages and signals under the lock so Release can
 * return. Last, it stops mHandlerThread, using quitSafely from API 18.
 */
package android.slkmedia.mediastreamer;

import android.os.Build;

class StreamerReleaseRunnable implements Runnable {

	final MediaStreamer streamer;

	StreamerReleaseRunnable(MediaStreamer client) {
		this.streamer = client;
	}

	@Override
	public void run() {
		//关闭所有任务
		streamer.mediaStreamerCallbackHandler.removeCallbacksAndMessages(null);

		streamer.mMediaStreamerLock.lock();
		streamer.isFinishAllCallbacksAndMessages =true;
		streamer.mMediaStreamerCondition.signalAll();
		streamer.mMediaStreamerLock.unlock();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			streamer.mHandlerThread.quitSafely();
		} else {
			streamer.mHandlerThread.quit();
		}
    }
}
