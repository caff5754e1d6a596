/*
 * Saves a small bitmap under a URL in LocalCache.ImageCache and reads it back. It then clears the
 * cache and expects the same lookup to miss.
 */
package com.mivaro.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Images saved to the local cache and cleared from it. */
@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    @Test
    public void clearingTheImageCacheRemovesSavedImages() {
        // The application is registered with Configurations before the cache's static methods are
        // used.
        Configurations.setApplication(RuntimeEnvironment.getApplication());
        String url = "http://img.test/a.png";
        // A 4 by 4 bitmap is enough; save must report success for the later lookup to mean
        // anything.
        assertTrue(LocalCache.ImageCache.save(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), url));
        assertNotNull(LocalCache.ImageCache.getImageFromCache(url));

        LocalCache.ImageCache.deleteAll();
        assertNull(LocalCache.ImageCache.getImageFromCache(url));
    }
}
