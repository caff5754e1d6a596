package com.mivaro.football.logic.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mivaro.football.R;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.im.database.DatabaseManager;
import com.mivaro.sastatistics.StatisticsProcessor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.Passport;
import stubs.Phone;
import stubs.StubHttp;
import stubs.im.ImServer;
import stubs.mine.BiggieServer;
import stubs.mine.MineServer;

/** Shared by the me and big-shot screen tests: the stand-in servers, waiting, signing in as the app does. */
public final class MineScreens {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private MineScreens() {
    }

    public static void servers() throws Exception {
        StubHttp.start();
        Passport.install();
        MineServer.install();
        BiggieServer.install();
    }

    /** Idles the main looper until the condition holds (30 s at most: the bound only matters on failure). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // runs what is due and moves the clock on, so delayed posts (auto refresh) come too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                List<StubHttp.Req> log = StubHttp.log();
                StringBuilder last = new StringBuilder();
                for (StubHttp.Req req : log.subList(Math.max(0, log.size() - 6), log.size())) {
                    last.append(' ').append(req.path);
                }
                throw new AssertionError("not reached in 30 s (last toast: " + ShadowToast.getTextOfLatestToast()
                        + "; last requests:" + last + ")");
            }
            Thread.sleep(20);
        }
    }

    /** Idles the main looper for that long, for replies that change nothing visible. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        STARTED.add(0, c);
        return c.setup().get();
    }

    /**
     * The process ends: its requests are dropped, its screens close (players, rooms and their
     * connections stop) and the IM client disconnects, so nothing of this test keeps running into
     * the next.
     */
    public static void endProcess() {
        // replies still on their way die with the process (none reaches a closed screen)
        if (AsyncDataLoader.mRequestQueue != null) {
            AsyncDataLoader.mRequestQueue.cancelAll(request -> true);
        }
        for (ActivityController<?> c : STARTED) {
            try {
                c.get().finish();
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        STARTED.clear();
        Configurations.close(RuntimeEnvironment.getApplication());
        Phone.end();
    }

    /** Starts the activity the given one started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " (got " + intent + ")");
        }
        return start(type, intent);
    }

    /** A member who signs in through the login screen (any password); returns the passport account. */
    public static Passport.Account signIn(String username, String nick) throws Exception {
        Passport.Account account = Passport.account(username);
        if (account == null) {
            account = Passport.addAccount(username, nick);
        }
        bindPushService();
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.account)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText("secret18");
        login.findViewById(R.id.login_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return account;
    }

    /**
     * A new app process: the start's SDK set-up, on the phone the start prepares (the IM push service
     * served to bindService: the sign-in connects the IM client through it, to the IM stand-in).
     */
    public static void bindPushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the click statistics start, as at the app's start (App leaves it out: tests create the app
        // before the host setting exists)
        StatisticsProcessor.init().setChannel("11000").start(app);
        // each test is a new process: the IM database of an earlier test is gone with its files
        DatabaseManager.getInstance().close();
        Phone.prepare();
        ImServer.install();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = ((ShadowApplication) org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow();
        if (window == null) {
            throw new AssertionError("no popup shown");
        }
        return window.getContentView();
    }

    /** A picture file as the gallery holds one (a real PNG), for the picker's result. */
    public static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** How many requests the stand-in got on that path so far. */
    public static int requests(String path) {
        int n = 0;
        for (StubHttp.Req req : StubHttp.log()) {
            if (req.path.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
