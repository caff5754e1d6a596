/*
 * Timer task that flushes the shared StatisticsService with argument 1 while it is active and not
 * suspended.
 */
package com.mivaro.sastatistics.tools;

import java.util.TimerTask;

final class PeriodicFlushTask extends TimerTask {

	final StatisticsService service;

	PeriodicFlushTask(final StatisticsService paramAlbumService) {
		this.service = paramAlbumService;
	}

	public final void run() {
		final long currentTimeMillis = System.currentTimeMillis();
		// A flush needs half the interval since the last one: with flushInterval 60000, after
		// 30000 ms.
		if ((this.service.active) && (!this.service.suspended)
				&& (currentTimeMillis - this.service.lastFlushTime >= this.service.flushInterval / 2L)) {
			this.service.lastFlushTime = System.currentTimeMillis();
			this.service.flush(1);
		}
	}
}
