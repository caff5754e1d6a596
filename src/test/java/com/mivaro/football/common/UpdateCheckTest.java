/*
 * Publishes a newer app version on the AppUpdate stub, opens MainActivity logged in, and tests its
 * update popup. updatePopup() polls the main looper until a popup appears. Then a test either
 * clicks a popup button or sends a back key, and checks the stored login flag, whether the
 * activity is finishing, or the downloaded file. Each test withdraws the version and destroys its
 * activity in finally, and @After logs out, so later tests see neither the update nor the session.
 */
package com.mivaro.football.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.mivaro.football.AppSession;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.logic.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUiAutomation;

import stubs.AppUpdate;
import stubs.Passport;
import stubs.StubHttp;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * AppUpdate serves the version check and Passport serves logIn, so both go in once per class
     * after the stub server starts.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        AppUpdate.install();
        Passport.install();
    }

    /** Later tests start logged out (the session lives in statics). */
    @After
    public void logOut() throws Exception {
        AppSession.logOut();
        AppSession.leaveOldScreens();
    }

    /** A newer forced version pops up on main; refusing it logs out and closes the app. */
    @Test
    public void refusingAForcedUpdateLogsOutAndCloses() throws Exception {
        int installed = App.getInstance().getAppPackageInfo().getVersionCode();
        // Publishing at installed + 1 makes the version newer than the running build, so main is
        // expected to offer it.
        AppUpdate.publish("Android_Club", installed + 1, String.valueOf(installed), "fixes", new byte[]{1});
        AppSession.logIn();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = app.get();
            PopupWindow popup = updatePopup();
            assertTrue(popup.isShowing());
            // While the popup is showing, LoginController reports a popup for main.
            assertTrue(LoginController.getInstance().isPopExist(main));
            popup.getContentView().findViewById(R.id.update_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The default of true means this passes only if the refusal stored false under
            // "is_login".
            assertFalse(SharedPreferencesManager.getBoolean(16, "is_login", true));
            assertTrue(main.isFinishing());
        } finally {
            // Without this the published version would stay on the stub server and pop up in later
            // tests.
            AppUpdate.withdraw("Android_Club");
            app.destroy(); // leaves the event bus
        }
    }

    /** Back on a forced update reaches main, which logs out and closes as on refusing. */
    @Test
    public void backOnAForcedUpdateLogsOutAndCloses() throws Exception {
        int installed = App.getInstance().getAppPackageInfo().getVersionCode();
        AppUpdate.publish("Android_Club", installed + 1, String.valueOf(installed), "fixes", new byte[]{1});
        AppSession.logIn();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The popup is fetched before try so that finally can dismiss it.
        PopupWindow popup = updatePopup();
        try {
            assertTrue(popup.isShowing());
            // ShadowUiAutomation delivers a down and then an up of the back key, one full press,
            // to the window showing on top.
            ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(SharedPreferencesManager.getBoolean(16, "is_login", true));
            assertTrue(app.get().isFinishing());
        } finally {
            popup.dismiss(); // the app closed around it; later screens must not find it showing
            AppUpdate.withdraw("Android_Club");
            app.destroy();
        }
    }

    /** Taking the update downloads it into the app's own cache, where no other app can swap it before the install. */
    @Test
    public void takenUpdateIsDownloadedIntoTheAppsCache() throws Exception {
        byte[] apk = {1, 2, 3};
        // Only the apk bytes are compared later, so three bytes are enough to prove that the
        // download wrote the exact content.
        AppUpdate.publish("Android_Club", App.getInstance().getAppPackageInfo().getVersionCode() + 1, "", "fixes", apk);
        AppSession.logIn();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            updatePopup().getContentView().findViewById(R.id.update_ok).performClick();
            File cached = new File(app.get().getCacheDir(), "Example_FC.apk");
            // The download finishes off the main thread, so this polls real time: up to 100 × 50
            // ms, which is 5 s, until the file holds at least the 3 published bytes.
            for (int t = 0; t < 100 && cached.length() < apk.length; t++) {
                Thread.sleep(50);
            }
            assertArrayEquals(apk, Files.readAllBytes(cached.toPath()));
            // Checks that nothing of that name was written to external storage, only to the cache
            // file read above.
            assertFalse(new File(Environment.getExternalStorageDirectory(), "Example_FC.apk").exists());
        } finally {
            AppUpdate.withdraw("Android_Club");
            app.destroy();
        }
    }

    /**
     * Polls up to 100 times, each time sleeping 20 ms and then running 100 ms of looper time, and
     * returns the latest popup window of any kind, or null after the last try.
     */
    private static PopupWindow updatePopup() throws InterruptedException {
        PopupWindow popup = null;
        for (int t = 0; t < 100 && popup == null; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        return popup;
    }
}
