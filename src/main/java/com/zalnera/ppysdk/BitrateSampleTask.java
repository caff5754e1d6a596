/*
 * Timer task that adds the latest reported bitrate into a running total and counts one sample, so
 * stopStreaming can average them.
 */
package com.zalnera.ppysdk;

import java.util.TimerTask;

class BitrateSampleTask extends TimerTask {
	final MediaStreamerCallback callback;

	BitrateSampleTask(MediaStreamerCallback callback) {
		this.callback = callback;
	}

	public void run() {
		callback.owner.totalBitrate += callback.owner.realBitrate;
		callback.owner.sampleCount += 1;
	}
}
