/*
 * Starts the HTTP stub with its odin server. It then checks that OdinUtil.initOdin obtains an odin
 * in the background, binds it on the server and stores it locally. It also checks that after
 * Odin.clearOdin a second init yields the same odin. awaitOdin polls the stored value because
 * initialisation finishes asynchronously.
 */
package com.mivaro.odin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.odin.utils.DataUtil;
import com.mivaro.odin.utils.OdinUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubHttp;
import stubs.stats.OdinServer;

/**
 * The device is bound with the odin server and the odin is kept for the API cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OdinTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        OdinServer.install();
    }

    private static String awaitOdin(Application app) throws InterruptedException {
        // Polls every 50 ms for up to 600 rounds, about 30 seconds, and stops as soon as the
        // stored odin is non-empty. On timeout it returns the empty string, and the assertions
        // then fail.
        for (int i = 0; i < 600 && DataUtil.getLocalOdin(app).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return DataUtil.getLocalOdin(app);
    }

    @Test
    public void deviceIsBoundAndTheOdinKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", DataUtil.getLocalOdin(app));
        OdinUtil.initOdin(app);
        String odin = awaitOdin(app);
        assertTrue(OdinServer.isBound(odin));
        // binding again gives the same device the same odin; clearing forgets it
        Odin.clearOdin(app);
        assertEquals("", DataUtil.getLocalOdin(app));
        OdinUtil.initOdin(app);
        assertEquals(odin, awaitOdin(app));
    }
}
