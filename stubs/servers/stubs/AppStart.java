package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.mivaro.football.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.im.ImServer;

/**
 * The app's start command (not a test; surefire's default patterns don't match it):
 * {@code mvn -B test -Dtest=stubs.AppStart}.
 * It starts the stand-in servers (every class in {@code stubs} and its sub-packages with a static
 * {@code install()}, the IM server included) before Robolectric creates {@code App}, which reads their settings once,
 * registers the phone's media provider ({@link MediaStoreStub}) in that App,
 * asks the package manager for the launch intent, starts that activity under Robolectric, runs the
 * clock through the splash and follows each screen the app opens, paging through the guide and
 * pressing its button like a user, on a phone prepared as {@link Phone} has it; every screen reached
 * (once its lists have their rows) is saved as a PNG under
 * {@code target/screens/} (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final File SCREENS = new File("target/screens");
    private static final int MAX_SCREENS = 12;

    private int mShot;

    @BeforeClass
    public static void servers() throws Exception {
        installAll();
    }

    @Test
    public void start() throws Exception {
        assertEquals("App encrypts passwords with the passport stand-in's key",
                System.getProperty(Passport.KEY_SETTING), Common.RSA_PUBLIC_KEY);
        MediaStoreStub.install();
        Phone.prepare();
        System.out.println("stand-in servers at " + StubHttp.base());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        SCREENS.mkdirs();

        Activity activity = open(launch);
        for (int screens = 1; screens < MAX_SCREENS; screens++) {
            Intent next = waitForNext(activity, 10000);
            if (next == null && activity.getClass().getSimpleName().equals("GuideActivity")) {
                next = walkGuide(activity);
            }
            if (next == null) {
                break;
            }
            activity = open(next);
        }
        System.out.println("screens saved under " + SCREENS.getAbsolutePath());
    }

    /** Starts the stand-in servers: every stand-in's install(), as the app's start has them. */
    public static List<String> installAll() throws Exception {
        StubHttp.start();
        List<String> names = installers();
        for (String name : names) {
            Method install = Class.forName(name).getMethod("install");
            Object server = install.invoke(null);
            System.out.println("started " + name + (server instanceof ImServer
                    ? " on port " + ((ImServer) server).port() : ""));
        }
        return names;
    }

    /** Starts the activity the intent names, lets it settle and saves its screen. */
    private Activity open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail(name + " is not in the build yet (see the pom's excludes)");
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the lists' replies come from the stand-ins' threads: run the clock until the rows are there (10 s at most)
        for (int t = 0; t < 100 && !filled(activity.getWindow().getDecorView()); t++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        save(activity, cls.getSimpleName());
        System.out.println("screen: " + name);
        return activity;
    }

    /** Runs the clock in 100 ms steps, drawing each frame, until the activity starts another. */
    private Intent waitForNext(Activity activity, long limitMs) {
        for (long t = 0; t < limitMs; t += 100) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            draw(activity.getWindow().getDecorView());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Pages through the guide, saving each page, and presses the last page's button. */
    private Intent walkGuide(Activity activity) throws Exception {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 1; i < count; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            save(activity, activity.getClass().getSimpleName() + "-page" + (i + 1));
        }
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        android.widget.Button enter = find(page, android.widget.Button.class);
        if (enter == null || enter.getVisibility() != View.VISIBLE) {
            return null;
        }
        enter.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether every list the screen shows has its rows: none still refreshing, each with rows past a header. */
    private static boolean filled(View root) {
        if (!root.isShown()) {
            return true;
        }
        if (root instanceof PtrFrameLayout && ((PtrFrameLayout) root).isRefreshing()) {
            return false;
        }
        if (root instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) root).getAdapter();
            return adapter != null && adapter.getItemCount() > 1;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!filled(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap draw(View root) {
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(Activity activity, String name) throws Exception {
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        File png = new File(SCREENS, String.format("%02d-%s.png", ++mShot, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Every stand-in server in package stubs and its sub-packages: a public static install()
     * (the media provider apart: it registers in the running App, so the start installs it later).
     */
    private static List<String> installers() throws Exception {
        List<String> names = new ArrayList<>();
        File dir = new File(AppStart.class.getClassLoader().getResource("stubs/AppStart.class").toURI()).getParentFile();
        collect(dir, "stubs.", names);
        return names;
    }

    private static void collect(File dir, String pkg, List<String> names) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String file = f.getName();
            if (f.isDirectory()) {
                collect(f, pkg + file + ".", names);
                continue;
            }
            if (!file.endsWith(".class") || file.contains("$")) {
                continue;
            }
            String name = pkg + file.substring(0, file.length() - 6);
            try {
                Method m = Class.forName(name).getMethod("install");
                if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0
                        && m.getDeclaringClass() != MediaStoreStub.class) {
                    names.add(name);
                }
            } catch (NoSuchMethodException e) {
                // not a stand-in server
            }
        }
    }
}
