/*
 * Buffers the beeps that pass an optional filter for one consumer, which reads them without
 * waiting through pollResult or with a timed wait through nextResult. Client feeds each collector
 * from its processBeep until cancel removes the collector.
 */
package com.mivaro.mobile.pushapi;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * BeepCollector
 */
public class BeepCollector
{
    private Client mClient;

    private BeepFilter mFilter;

    private ArrayBlockingQueue<Beep> mResultQueue;

    private boolean cancelled = false;

    public BeepCollector(Client client, BeepFilter filter) {
        this.mClient = client;
        this.mFilter = filter;

        // Holds at most 5 beeps, and older ones are discarded to make room for new ones.
        this.mResultQueue = new ArrayBlockingQueue<Beep>(5);
    }

    public void cancel() {
        if (!cancelled) {
            // The flag makes cancel idempotent: only the first call removes the collector from the
            // client.
            cancelled = true;
            mClient.removeBeepCollector(this);
        }
    }

    public void processBeep(Beep beep) {
        // A null filter accepts every beep, and a null beep is ignored.
        if (beep == null || (mFilter != null && !mFilter.accept(beep))) {
            return;
        }
        // 队列已满时丢弃最旧的结果
        while (!mResultQueue.offer(beep)) {
            mResultQueue.poll();
        }
    }

    /**
     * 获取结果，如果没有结果返回null
     * 
     * @return
     */
    public Beep pollResult() {
        return mResultQueue.poll();
    }

    /**
     * 获取下个Beep，阻塞；超时时间为Client设定的超时时间
     * 
     * @return
     */
    public Beep nextResult() {
        // The default wait is the client's timeout, which is 30000 ms unless setBeepReplayTimeout
        // changed it.
        return nextResult(mClient.getBeepReplayTimeout());
    }

    /**
     * 获取下个Beep，阻塞；时间可设定,单位是毫秒
     * 
     * @param millis
     * @return
     */
    public Beep nextResult(long millis) {
        try {
            // Returns null if no beep arrives within millis. An interruption is rethrown as an
            // unchecked RuntimeException.
            return mResultQueue.poll(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
