/*
 * Starts the ebuy servers, lets Robolectric create SNApplication and checks the services it has
 * set up. These are a device id, the city code in both the location service and the caller's
 * cityId cookie, a settable trace id, and URL constants pointing at the stub server. After
 * onTerminate it checks that the first-entry flag is cleared, the database is closed and the
 * latest address is kept in preferences.
 */
package com.mivaro.service.ebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubHttp;

/** The application's services, as the live room reads and sets them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class SNApplicationTest {

    @BeforeClass
    public static void servers() throws Exception {
        EbuyServers.start();
    }

    @Test
    public void servesDeviceCityAndTraceIdThenTearsDownOnExit() {
        SNApplication app = (SNApplication) RuntimeEnvironment.getApplication();

        assertFalse(TextUtils.isEmpty(app.getDeviceInfoService().deviceId));
        assertEquals("9173", app.getLocationService().getCityB2CCode());
        assertEquals("9173", SuningCaller.getInstance().getCookieValue("cityId"));
        assertNull(app.getSaleService().getTraceId());
        app.getSaleService().setTraceId("trace-1");
        assertEquals("trace-1", app.getSaleService().getTraceId());
        // Both hosts resolve to the stub server's base plus a trailing slash, so requests built
        // from these constants reach the stub.
        assertEquals(StubHttp.base() + "/", SuningUrl.M_SUNING_COM);
        assertEquals(StubHttp.base() + "/", SuningUrl.PASSPORT_SUNING_COM);

        app.onTerminate();
        assertFalse(app.getDeviceInfoService().isFirstEnterApp());
        assertFalse(app.getSuningDBHelper().isOpen());
        assertEquals("9173", SNAddress.getSNAddress(
                SuningSP.getInstance().getPreferencesVal("latest_address_v2", "")).getCityB2CCode());
    }
}
