package com.mivaro.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.football.common.Common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubHttp;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
    }

    /** The app starts with every environment slot on the host setting: no code-named host is left. */
    @Test
    public void everyEnvironmentSlotPointsAtTheHostSetting() throws Exception {
        String base = StubHttp.base();
        assertEquals(base, Common.HOST_URL);
        assertEquals(base, Common.PASSPORT_LOGIN_URL);
        assertEquals(base + "/", Common.UPDATE_URL);
        assertEquals(base + "/slv-web", Common.LIVE_BROADCAST_URL);
        assertEquals(base + "/vcs/imageCode.htm?", Common.VERIFY_CODE_URL);
        assertEquals("127.0.0.1", Common.sdkServerIp);
        // getFields() returns only public fields, including static ones, so f.get(null) below
        // reads each slot's static value.
        for (Field f : Common.class.getFields()) {
            int m = f.getModifiers();
            // slots are the non-final fields; the _SIT/_PRE/_PRD names are their candidates
            if (f.getType() != String.class || Modifier.isFinal(m) || f.getName().matches(".*(SIT|PRE|PRD).*")) {
                continue;
            }
            String value = (String) f.get(null);
            assertFalse(f.getName() + " is empty", value.isEmpty());
            assertFalse(f.getName() + " = " + value, value.contains(".example") || value.contains(Common.SDK_SIT_SERVER_IP));
            assertTrue(f.getName() + " = " + value, !value.contains("://") || value.startsWith(base));
        }
    }
}
