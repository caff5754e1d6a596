/*
 * Drives PPYStream, with the camera and the live ingest server played by stubs, through a stream's
 * whole life: camera open, connect, stream, stop, failure and automatic retry. Each test builds a
 * stream with create(), whose listener feeds every status code into mStates, and then follows the
 * session with await(). The ingest stub's per-path session records are then checked for what
 * reached the server.
 */
package com.zalnera.ppysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StubHttp;
import stubs.player.LiveIngest;

@RunWith(RobolectricTestRunner.class)
public class PPYStreamTest {
    /**
     * The status codes in the order reported; the stream may report from its own threads, so the
     * blocking queue lets the test thread wait for them.
     */
    private final BlockingQueue<Integer> mStates = new LinkedBlockingQueue<>();
    /**
     * JUnit makes a new test instance per test method, so each test gets its own queue and view.
     */
    private final PPYLiveView mView = new PPYLiveView(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void servers() throws Exception {
        // Both servers are started once for the class and shared by every test, which is why each
        // test publishes to its own room path.
        StubHttp.start();
        LiveIngest.install();
    }

    private PPYStream create(String publishUrl) {
        PPYStreamerConfig config = new PPYStreamerConfig();
        config.setVideoResolution(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_360P);
        config.setPublishurl(publishUrl);
        PPYStream stream = new PPYStream();
        // Set before CreateStream so that codes reported while the stream is being created are not
        // lost; the first test expects 10 before it ever calls StartStream.
        stream.setPPYStatusListener((code, detail) -> mStates.add(code));
        stream.CreateStream(RuntimeEnvironment.getApplication(), config, mView);
        stream.OnResume();
        return stream;
    }

    /** Skips to the given status; -1 if it doesn't come (30 s only bound a failure on a loaded machine). */
    private int await(int status) throws InterruptedException {
        // Discards every code other than the one wanted, so consecutive awaits such as 20, 14, 15
        // only prove each comes after the one before, not that nothing came between them. The 30 s
        // wait restarts on each code, and -1 comes only after 30 s with no code at all.
        for (Integer s; (s = mStates.poll(30, TimeUnit.SECONDS)) != null; ) {
            // s unboxes here, so this compares values, not Integer objects.
            if (s == status) {
                return s;
            }
        }
        return -1;
    }

    @Test
    public void streamSessionStartsAndStops() throws Exception {
        PPYStream stream = create("rtmp://push.example/live/room7");
        assertEquals(10, await(10));         // camera opened
        stream.StartStream();
        assertEquals(12, await(12));         // connected
        assertEquals(13, await(13));         // streaming
        assertTrue(stream.IsStreaming());
        // Lets frames flow before stopping; at the camera stub's 40 ms frame interval that is
        // about seven frames, enough for frames > 0.
        Thread.sleep(300);
        stream.StopStream();
        assertEquals(14, await(14));         // end
        assertFalse(stream.IsStreaming());

        // Sessions are looked up by the publish URL's path after the host, here "live/room7".
        LiveIngest.Session session = LiveIngest.session("live/room7");
        assertTrue(session.closed);
        assertTrue(session.frames > 0);
        assertEquals(360, session.width);
        assertEquals(480, session.height);
        // the 360x480 picture's preview fits a tall 1080x1920 area: full width, height cut down
        shadowOf(Looper.getMainLooper()).idle();
        mView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Worked example: the 360x480 picture fills the 1080 width, giving a height of 1080 * 480
        // / 360 = 1440, which is under the 1920 allowed.
        assertEquals(1080, mView.getMeasuredWidth());
        assertEquals(1440, mView.getMeasuredHeight());
        stream.OnPause();
        stream.OnDestroy();
    }

    @Test
    public void leavingWhileStreamingEndsTheStream() throws Exception {
        PPYStream stream = create("rtmp://push.example/live/room6");
        stream.StartStream();
        assertEquals(13, await(13));
        // No StopStream here: pausing and destroying alone must still end the stream with 14 and
        // close the server session.
        stream.OnPause();
        stream.OnDestroy();
        assertEquals(14, await(14));
        assertTrue(LiveIngest.session("live/room6").closed);
    }

    @Test
    public void noRtmpAddressFailsToConnect() throws Exception {
        // An http address rather than rtmp, so connecting fails with 20 and no session is ever
        // opened at the server.
        PPYStream stream = create("http://push.example/live/room9");
        stream.StartStream();
        assertEquals(20, await(20));         // connect failed
        assertEquals(14, await(14));
        assertEquals(15, await(15));
        assertFalse(stream.IsStreaming());
        assertNull(LiveIngest.session("live/room9"));
        // Stopping after the stream has already ended on its own is expected to be harmless.
        stream.StopStream();
        stream.OnPause();
        stream.OnDestroy();
    }

    @Test
    public void droppedStreamStopsAndReconnectsAfterThreeSeconds() throws Exception {
        PPYStream stream = create("rtmp://push.example/live/room8");
        stream.StartStream();
        assertEquals(13, await(13));
        LiveIngest.Session first = LiveIngest.session("live/room8");
        // Cuts the server side of the live connection, so the stream's next send fails with 21.
        LiveIngest.drop("live/room8");
        assertEquals(21, await(21));         // mux (send) failed
        assertEquals(14, await(14));
        assertEquals(15, await(15));
        assertFalse(stream.IsStreaming());

        // the retry is queued on the main looper from the streamer's thread: let its 3 s pass once queued
        int state = -1;
        // Each pass moves the looper's clock 3 s and then looks for a code; the retry is posted
        // from another thread, so it may not be queued on the first pass. state keeps only the
        // last code seen, and wall time bounds the wait at 30 s.
        for (long end = System.currentTimeMillis() + 30000; state != 13 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Integer s = mStates.poll(100, TimeUnit.MILLISECONDS);
            state = s == null ? -1 : s;
        }
        assertEquals(13, state);             // the retry streams again, in a new session
        // A reconnect opens a fresh server session for the same path, so a new object replaces the
        // first.
        assertNotSame(first, LiveIngest.session("live/room8"));
        stream.StopStream();
        stream.OnPause();
        stream.OnDestroy();
    }
}
