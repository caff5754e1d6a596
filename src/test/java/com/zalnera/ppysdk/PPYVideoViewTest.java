/*
 * Plays stored test movies through PPYVideoView against a stub video server and checks the
 * listener calls, position and duration it reports. Events turns each listener call into a string
 * in a queue, so a test asserts the exact order of calls. open() is public and reused by the
 * statistics tests.
 */
package com.zalnera.ppysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StubHttp;
import stubs.player.Mp4;
import stubs.player.VideoCloud;

@RunWith(RobolectricTestRunner.class)
public class PPYVideoViewTest {

    /** Records the listener calls, in order, as "name:arg,arg". */
    public static class Events implements PPYVideoViewListener {
        /**
         * Filled from whatever thread the player calls the listener on; next() takes from it on
         * the test thread.
         */
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        public String next() throws InterruptedException {
            String e = queue.poll(30, TimeUnit.SECONDS);
            // A readable "timeout" instead of null, so a failed assertEquals names the cause.
            return e == null ? "timeout" : e;
        }

        @Override public void onPrepared() { queue.add("prepared"); }
        /**
         * Only what is kept, so tests compare error and info codes without extra.
         */
        @Override public void onError(int what, int extra) { queue.add("error:" + what); }
        @Override public void onInfo(int what, int extra) { queue.add("info:" + what); }
        @Override public void onCompletion() { queue.add("completion"); }
        @Override public void onVideoSizeChanged(int w, int h) { queue.add("size:" + w + "x" + h); }
        @Override public void onBufferingUpdate(int percent) { queue.add("buffering:" + percent); }
        @Override public void OnSeekComplete() { queue.add("seek"); }
    }

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        VideoCloud.install();
    }

    /**
     * The listener goes on before setDataSource and prepareAsync so that info, size and prepared
     * events from preparing all reach the queue.
     */
    public static PPYVideoView open(String url, Events events) {
        PPYVideoView view = new PPYVideoView(RuntimeEnvironment.getApplication());
        view.initialize();
        view.setListener(events);
        view.setDataSource(url, PPYVideoView.VOD_HIGH_CACHE);
        view.prepareAsync();
        return view;
    }

    @Test
    public void playsPausesSeeksAndCompletes() throws Exception {
        Events events = new Events();
        // long enough that a sleep overrun on a loaded machine doesn't reach the end before pause
        PPYVideoView view = open(VideoCloud.url(VideoCloud.put(Mp4.movie(60000, 320, 240, 4096))), events);
        // Preparing is expected to report exactly these three calls, in this order.
        assertEquals("info:603", events.next());
        assertEquals("size:320x240", events.next());
        assertEquals("prepared", events.next());
        assertEquals(60000, view.getDuration());

        view.start();
        Thread.sleep(100);
        view.pause();
        int paused = view.getCurrentPosition();
        // At least the 100 ms slept, and short of the end.
        assertTrue(paused >= 100 && paused < 60000);
        Thread.sleep(100);
        // A paused player must not advance; a second reading 100 ms later must be the same.
        assertEquals(paused, view.getCurrentPosition());

        // 100 ms before the end, so starting again reaches completion at once and the position
        // stops at exactly 60000.
        view.seekTo(59900);
        assertEquals("seek", events.next());
        assertEquals(59900, view.getCurrentPosition());
        view.start();
        assertEquals("completion", events.next());
        assertEquals(60000, view.getCurrentPosition());
        view.stop(false);
        view.release();
    }

    @Test
    public void unreadableOrNonMediaSourceReachesOnError() throws Exception {
        Events events = new Events();
        // Nothing is stored at this path, so the source itself cannot be read.
        open(StubHttp.base() + "/snfs-data/pptv/video/none", events);
        assertEquals("error:" + PPYVideoView.ERROR_SOURCE_URL_INVALID, events.next());

        events = new Events();
        // The server returns these bytes, but they are not a media container, so it fails one step
        // later, while demuxing.
        open(VideoCloud.url(VideoCloud.put("<html>not a video</html>".getBytes())), events);
        assertEquals("error:" + PPYVideoView.ERROR_DEMUXER_PREPARE_FAIL, events.next());
    }
}
