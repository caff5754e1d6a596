/*
 * Runs HookUtils.hook with the tag and data given at construction, off the caller's thread. Any
 * Throwable is caught and logged under the ConnBroadcastReceiver tag so it cannot escape run. The
 * receiver field is stored but not read here.
 */
package com.mivaro.statistics.tools;

import com.mivaro.maa.log.Logger2;
import com.mivaro.maa.utils.HookUtils;

final class ReceiverHookTask implements Runnable {
    final StatisticsService.ConnBroadcastReceiver receiver;
    final String tag;
    final String data;

    ReceiverHookTask(StatisticsService.ConnBroadcastReceiver connBroadcastReceiver, String tag, String data) {
        this.receiver = connBroadcastReceiver;
        this.tag = tag;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            HookUtils.hook(this.tag, this.data);
        } catch (Throwable e) {
            Logger2.error("ConnBroadcastReceiver", "localThrowable:" + e.getMessage());
        }
    }
}
