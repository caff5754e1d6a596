/*
 * Checks that finished plays become statistics batches at the collector stub, that the media
 * request carries the SDK's token, that a view that never started reports nothing, and that a
 * record made offline is sent once the network returns. The uploader is one shared instance across
 * tests, so each test first waits for it to go idle and counts batches relative to that baseline.
 */
package com.zalnera.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalnera.ppysdk.PPYVideoView;
import com.zalnera.ppysdk.PPYVideoViewTest;
import com.zalnera.stat.model.PlayRecord;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.ThreadPoolExecutor;

import stubs.StubHttp;
import stubs.player.Mp4;
import stubs.player.PpyCollector;
import stubs.player.VideoCloud;

@RunWith(RobolectricTestRunner.class)
public class StatSdkTest {
    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        VideoCloud.install();
        PpyCollector.install();
    }

    /**
     * Polls every 50 ms, at most 600 times (30 s), and returns the count reached so a failed
     * assertEquals shows how many came.
     */
    static int awaitBatches(int count) throws InterruptedException {
        for (int i = 0; i < 600 && PpyCollector.batches().size() < count; i++) {
            Thread.sleep(50);
        }
        return PpyCollector.batches().size();
    }

    /** The batches sent so far, once the uploads other tests left running (shared uploader) are done. */
    static int batchesWhenIdle() throws InterruptedException {
        // Reads the shared uploader's executor to see whether uploads are still running or
        // waiting.
        ThreadPoolExecutor uploads = (ThreadPoolExecutor) StatUploader.getInstance().executor;
        // Waits, up to 30 s, until no upload runs and none is queued.
        for (int i = 0; i < 600 && (uploads.getActiveCount() > 0 || !uploads.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        return PpyCollector.batches().size();
    }

    @Test
    public void playRecordReachesCollector() throws Exception {
        int before = batchesWhenIdle();
        PPYVideoViewTest.Events events = new PPYVideoViewTest.Events();
        // A 200 ms, 64x64 movie, short enough to reach completion quickly after start.
        String id = VideoCloud.put(Mp4.movie(200, 64, 64, 10));
        PPYVideoView view = PPYVideoViewTest.open(VideoCloud.url(id), events);
        // Skips the info and size events that come before prepared.
        while (!events.next().equals("prepared")) {
        }
        view.start();
        assertEquals("completion", events.next());
        // One completed play is expected to give exactly one batch.
        assertEquals(before + 1, awaitBatches(before + 1));

        // the media request carried the SDK's token
        String token = StatSdk.getInstance().getUniqueToken();
        assertTrue(token.length() > 0);
        boolean seen = false;
        for (StubHttp.Req req : StubHttp.log()) {
            // The request for this video must carry the token as the ydpf_ut query parameter.
            seen |= req.path.endsWith("/video/" + id) && token.equals(req.query.get("ydpf_ut"));
        }
        assertTrue(seen);
        view.release();
    }

    @Test
    public void pauseBeforeAnyStartReportsNoPlay() throws Exception {
        int before = batchesWhenIdle();
        PPYVideoViewTest.Events events = new PPYVideoViewTest.Events();
        PPYVideoView view = PPYVideoViewTest.open(VideoCloud.url(VideoCloud.put(Mp4.movie(200, 64, 64, 10))), events);
        while (!events.next().equals("prepared")) {
        }
        view.pause();
        view.stop(false);
        // Measured after idling, so an upload that stop might have started would already be
        // counted.
        assertEquals(before, batchesWhenIdle());
        view.release();
    }

    @Test
    public void recordsQueuedOfflineAreSentOnReconnect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both mobile and Wi-Fi as disconnected and clears the active network, so the SDK
        // sees no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = batchesWhenIdle();

        // An empty record is enough: the test only counts batches.
        StatSdk.getInstance().report(new PlayRecord());
        Thread.sleep(300);
        // Offline, the record must stay queued rather than being sent.
        assertEquals(before, PpyCollector.batches().size());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        // Announces the change the way the platform does; idling the main looper then runs the
        // receiver that sends the queued records.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, awaitBatches(before + 1));
    }
}
