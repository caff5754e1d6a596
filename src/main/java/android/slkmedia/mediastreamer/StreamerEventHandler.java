/*
 * Runs on the MediaStreamer's handler thread and turns each status code in msg.what into a
 * StreamerListener call, logging each handled code first. CONNECTED, ERROR and END also update
 * streamer.isConnected under mMediaStreamerLock, and that flag gates frame input, Pause and
 * Resume.
 */
package android.slkmedia.mediastreamer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class StreamerEventHandler extends Handler {
	final MediaStreamer streamer;

	StreamerEventHandler(MediaStreamer s, Looper looper) {
		super(looper);
		this.streamer = s;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case MediaStreamer.CALLBACK_MEDIA_STREAMER_CONNECTING: {
				Log.i("MediaStreamer", "CALLBACK_MEDIA_STREAMER_CONNECTING");	//开始

				if (streamer.mediaStreamerListener != null) {
					streamer.mediaStreamerListener.onConnecting();
				}
				return;
			}
			case MediaStreamer.CALLBACK_MEDIA_STREAMER_CONNECTED: {
				Log.i("MediaStreamer", "CALLBACK_MEDIA_STREAMER_CONNECTED");	//连接成功

				// onConnected runs before isConnected is set, so frames fed from inside that
				// callback are still dropped.
				if (streamer.mediaStreamerListener != null) {
					streamer.mediaStreamerListener.onConnected();
				}
				streamer.mMediaStreamerLock.lock();
				streamer.isConnected = true;
				streamer.mMediaStreamerLock.unlock();
				return;
			}
			case MediaStreamer.CALLBACK_MEDIA_STREAMER_STREAMING: {
				Log.i("MediaStreamer", "CALLBACK_MEDIA_STREAMER_STREAMING");	//传送中

				if (streamer.mediaStreamerListener != null) {
					streamer.mediaStreamerListener.onStreaming();
				}
				return;
			}
			case MediaStreamer.CALLBACK_MEDIA_STREAMER_ERROR: {
				Log.i("MediaStreamer", "CALLBACK_MEDIA_STREAMER_ERROR");		//错误

				// Only arg1 reaches onError, and arg2 is ignored. The flag is cleared after the
				// listener returns.
				if (streamer.mediaStreamerListener != null) {
					streamer.mediaStreamerListener.onError(msg.arg1);
				}
				streamer.mMediaStreamerLock.lock();
				streamer.isConnected = false;
				streamer.mMediaStreamerLock.unlock();
				return;
			}
			case MediaStreamer.CALLBACK_MEDIA_STREAMER_INFO: {
				Log.i("MediaStreamer", "CALLBACK_MEDIA_STREAMER_INFO");	//信息

				if (streamer.mediaStreamerListener != null) {
					streamer.mediaStreamerListener.onInfo(msg.arg1, msg.arg2);
				}
				return;
			}
			case MediaStreamer.CALLBACK_MEDIA_STREAMER_END: {
				Log.i("MediaStreamer", "CALLBACK_MEDIA_STREAMER_END");

				if (streamer.mediaStreamerListener != null) {
					streamer.mediaStreamerListener.onEnd();
				}

				// END clears the flag just as ERROR does, so frame input stops until a new
				// CONNECTED event.
				streamer.mMediaStreamerLock.lock();
				streamer.isConnected = false;
				streamer.mMediaStreamerLock.unlock();
				return;
			}

			// PAUSED and any unknown code land here and are ignored without a log line.
			default:
				break;
		}
	}
}
