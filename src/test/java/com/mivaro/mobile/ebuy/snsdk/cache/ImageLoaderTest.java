/*
 * Loads one stub-served picture through two separate ImageLoader instances. The first load goes
 * over the network. Once SuningDiskCache holds the picture, the second load shows it without a new
 * request. A nanoTime path keeps other tests' requests out of the counts, and the helpers wait for
 * a drawable and filter the shared request log by path.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.ImageServer;
import stubs.StubHttp;

/** The snsdk image loader fetches a picture once, then serves it from memory and from disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        ImageServer.install();
    }

    @Test
    public void netThenMemoryThenDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The test expects a 40 by 30 bitmap, matching the w and h parameters.
        String url = ImageServer.url("snlive/anchor-" + System.nanoTime() + ".png?w=40&h=30");

        ImageView first = new ImageView(context);
        new ImageLoader(context).loadImage(url, first);
        Bitmap shown = awaitBitmap(first);
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(1, requests(url).size());
        // The loader's request must carry a from parameter besides the size.
        assertTrue(requests(url).get(0).query.containsKey("from"));

        // The disk write can finish after the bitmap is shown, so the test waits up to 30 seconds
        // for the disk cache to hold the image before the second load.
        long until = System.currentTimeMillis() + 30000;
        while (SuningDiskCache.getInstance(context).getImage(url) == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        ImageView second = new ImageView(context);
        new ImageLoader(context).loadImage(url, second); // new memory cache: read from disk
        assertEquals(40, awaitBitmap(second).getWidth());
        // Still one request: the second view was filled without the network.
        assertEquals(1, requests(url).size());
    }

    /**
     * Polls for up to 30 seconds, running main-looper tasks between sleeps, until the view shows a
     * SuningDrawable. If it never does, the last line fails with an exception.
     */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        long until = System.currentTimeMillis() + 30000;
        while (!(view.getDrawable() instanceof SuningDrawable) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ((SuningDrawable) view.getDrawable()).getBitmap();
    }

    /** The requests for the picture (other tests' requests share the log). */
    private static List<StubHttp.Req> requests(String url) {
        // Takes the text between the stub base and the ?, so /snlive/anchor-123.png?w=40&h=30
        // under the base matches a logged path of /snlive/anchor-123.png.
        String path = url.substring(StubHttp.base().length(), url.indexOf('?'));
        List<StubHttp.Req> reqs = new ArrayList<>();
        for (StubHttp.Req req : StubHttp.log()) {
            if (path.equals(req.path)) {
                reqs.add(req);
            }
        }
        return reqs;
    }
}
