package com.mivaro.football;

import static org.junit.Assert.assertEquals;

import com.mivaro.football.common.Common;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host setting may name a host alone: the app starts on it and keeps the IM port as given. */
@RunWith(RobolectricTestRunner.class)
public class AppHostAloneTest {

    private static String sSetting;

    /** Before the App exists (Common's set-up needs it): the test's App starts on this setting. */
    @BeforeClass
    public static void hostAlone() {
        sSetting = System.getProperty(App.SERVER_SETTING);
        System.setProperty(App.SERVER_SETTING, "127.0.0.1");
    }

    @AfterClass
    public static void restore() {
        System.setProperty(App.SERVER_SETTING, sSetting);
    }

    @Test
    public void appStartsOnAHostWithoutPort() {
        assertEquals("127.0.0.1", Common.sdkServerIp);
        int port = Common.sdkServerPort;
        assertEquals(port, App.serverPort(port));
        assertEquals("http://127.0.0.1/slv-web", Common.LIVE_BROADCAST_URL);
    }
}
