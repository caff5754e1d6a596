/*
 * Configures the switch server with a cart switch, the first NO_CLEAR key and a home config. It
 * then runs SwitchTask and SwitchConfigTask and checks what SwitchManager and the task results
 * hold. The run helper attaches a result listener, executes the task and waits through
 * EbuyServers.await. Each call therefore returns only after the result has been delivered on the
 * main looper.
 */
package com.mivaro.service.ebuy.service.switchs;

import static com.mivaro.service.ebuy.EbuyServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.EbuyServers;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.switchs.config.SwitchConstants;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.task.SwitchTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.ebuy.Switches;

/** The remote switches and configurations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class SwitchTaskTest {

    @BeforeClass
    public static void servers() throws Exception {
        EbuyServers.start();
        Switches.setSwitch("cart", "1", "http://localhost/cart");
        // The first NO_CLEAR key gets the value 0 so the test can see it kept in SuningSP after
        // clearSwitchPreference, while the cart switch is gone.
        Switches.setSwitch(SwitchConstants.NO_CLEAR[0], "0", "");
        Switches.setConfig("home", Collections.<String, Object>singletonMap("floors", 3));
    }

    private static SuningNetResult run(SuningNetTask<?> task) throws Exception {
        final AtomicReference<SuningNetResult> result = new AtomicReference<>();
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                result.set(r);
            }
        });
        task.execute();
        // await idles the main looper in rounds of 10 ms up to 3000 times, about 30 seconds, and
        // then fails with "no answer".
        return await(result);
    }

    @Test
    public void switchesAreKeptAndConfigsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(run(new SwitchTask(app, "100")).isSuccess());
        SwitchManager switches = SwitchManager.getInstance(app);
        assertEquals("1", switches.getSwitchValue("cart", ""));
        assertEquals("http://localhost/cart", switches.getSwitchUrl("cart"));
        switches.clearSwitchPreference();
        assertEquals("", switches.getSwitchValue("cart", ""));
        assertEquals("0", SuningSP.getInstance().getPreferencesVal(SwitchConstants.NO_CLEAR[0], ""));

        SuningNetResult config = run(new SwitchConfigTask("home"));
        // The home config map with floors 3 comes back as the result's JSONObject data. A name
        // with no configuration gives an unsuccessful result.
        assertEquals(3, ((JSONObject) config.getData()).getInt("floors"));
        assertFalse(run(new SwitchConfigTask("none")).isSuccess());
    }
}
