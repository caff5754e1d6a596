/*
 * Runs on the looper it is given and turns numbered player events into listener calls on
 * SLKMediaPlayer. msg.what picks the listener, and arg1 and arg2 carry its values. Codes 1, 2 and
 * 3 first update player.currentPlayState under player.mMediaPlayerLock, while 4 to 7 only forward.
 * Every listener receives player.mMediaPlayer rather than the player itself.
 */
package android.slkmedia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class EventHandler extends Handler {
	final SLKMediaPlayer player;

	EventHandler(SLKMediaPlayer slkMediaPlayer, Looper looper) {   //两个参数一个是SLKMediaPlayer引用 一个是子线程的looper
		super(looper);
		this.player = slkMediaPlayer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				//准备完成
				player.mMediaPlayerLock.lock();
				player.currentPlayState = 3;
				player.mMediaPlayerLock.unlock();
				if (player.mOnPreparedListener != null) {
					player.mOnPreparedListener.onPrepared(player.mMediaPlayer);
				}
				return;
			case 2:
				//如果出错 则会去到这个阶段
				player.mMediaPlayerLock.lock();
				player.currentPlayState = 9;
				player.stayAwake(false);
				player.mMediaPlayerLock.unlock();
				if (player.mOnErrorListener != null) {
					player.mOnErrorListener.onError(player.mMediaPlayer, msg.arg1,
							msg.arg2);
				}
				return;
			case 3:
				//信息回调, 401/402 时更新播放状态
				if (msg.arg1 == 401) {
					player.mMediaPlayerLock.lock();
					player.currentPlayState = 6;
					player.mMediaPlayerLock.unlock();
				} else if (msg.arg1 == 402) {
					player.mMediaPlayerLock.lock();
					player.currentPlayState = 4;
					player.mMediaPlayerLock.unlock();
				}

				if (player.mOnInfoListener != null) {
					player.mOnInfoListener.onInfo(player.mMediaPlayer, msg.arg1,
							msg.arg2);
				}
				return;
			case 4:    //缓冲时调用的回调函数
				if (player.mOnBufferingUpdateListener != null) {
					player.mOnBufferingUpdateListener.onBufferingUpdate(
							player.mMediaPlayer, msg.arg1);
				}
				return;
			case 5:   //完成时调用的回调函数
				if (player.mOnCompletionListener != null) {
					player.mOnCompletionListener.onCompletion(player.mMediaPlayer);
				}
				return;
			case 6:  //查找完成时调用的回调函数
				if (player.mOnSeekCompleteListener != null) {
					player.mOnSeekCompleteListener.onSeekComplete(player.mMediaPlayer);
				}
				return;
			case 7:    //视频尺寸改变时调用的回调函数
				if (player.mOnVideoSizeChangedListener != null) {
					player.mOnVideoSizeChangedListener.onVideoSizeChanged(player.mMediaPlayer,
							msg.arg1, msg.arg2);
				}
				return;

			// Any other msg.what is ignored.
			default:
				break;
		}
	}
}
