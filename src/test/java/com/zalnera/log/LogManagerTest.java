/*
 * Checks that LogManager.init, given a directory, uploads a crash log found there when Wi-Fi is
 * connected, deletes the sent file, keeps the file when the server refuses it, and sends nothing
 * on mobile data alone. Each test writes a log into a fresh TemporaryFolder, sets the shadow
 * connectivity with network(), calls init, and then polls the file or the stub servers' records.
 */
package com.zalnera.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.IntStream;

import stubs.StubHttp;
import stubs.player.CrashLogServer;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    /**
     * A new folder for each test, removed afterwards; its path is the directory passed to init.
     */
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    /**
     * The stub servers start once for the class, so their records hold entries from earlier tests;
     * each test counts entries before acting.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        CrashLogServer.install();
    }

    /** Connects the given types and disconnects the others; the first is the system's active network. */
    private static ConnectivityManager network(int... connectedTypes) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are set: each is connected if listed and disconnected otherwise.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean on = IntStream.of(connectedTypes).anyMatch(t -> t == type);
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        // With no types given, connectedTypes[0] throws ArrayIndexOutOfBoundsException. For
        // example, network(WIFI, MOBILE) connects both and makes Wi-Fi active.
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(connectedTypes[0]));
        return cm;
    }

    private File crashLog(String text) throws Exception {
        // The nanoTime suffix keeps file names in one folder distinct.
        File log = new File(mDir.getRoot(), "crash" + System.nanoTime() + ".log");
        Files.write(log.toPath(), text.getBytes("UTF-8"));
        return log;
    }

    @Test
    public void crashLogIsUploadedOnWifi() throws Exception {
        // mobile data stays connected alongside, and its entry comes first in the list of all networks
        ConnectivityManager cm = network(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);
        // Pins that ordering, so the test fails here if the shadow lists Wi-Fi first.
        assertEquals(ConnectivityManager.TYPE_MOBILE, cm.getAllNetworkInfo()[0].getType());
        File log = crashLog("reason=NullPointerException\n");
        int before = CrashLogServer.reports().size();

        LogManager.getInstance().init(RuntimeEnvironment.getApplication(), mDir.getRoot().getPath());
        // Polls for up to 600 x 50 ms = 30 s until the file is deleted.
        for (int i = 0; i < 600 && log.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(log.exists());
        assertEquals(before + 1, CrashLogServer.reports().size());
        // The entry at index before is the one this test caused.
        CrashLogServer.Report report = CrashLogServer.reports().get(before);
        assertEquals("reason=NullPointerException\n", report.log);
        assertEquals("android", report.fields.get("platform"));
    }

    @Test
    public void refusedCrashLogIsKept() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        File log = crashLog("reason=NullPointerException\n");
        int before = StubHttp.log().size();

        // Reset in finally, so later tests in the class get a server that accepts.
        CrashLogServer.refuse = true;
        try {
            LogManager.getInstance().init(RuntimeEnvironment.getApplication(), mDir.getRoot().getPath());
            // Looks only at requests after before for the upload path, up to 30 s.
            for (int i = 0; i < 600 && StubHttp.log().stream().skip(before).noneMatch(r -> r.path.equals("/crashlog/upload")); i++) {
                Thread.sleep(50);
            }
            // the post has arrived; wait for the upload thread to be done with the file
            Thread upload = LogManager.uploadThread;
            // The thread may be null, e.g. if none was started.
            if (upload != null) {
                upload.join(5000);
            }
        } finally {
            CrashLogServer.refuse = false;
        }
        // Exactly one post arrived within the waits above.
        assertEquals(1, StubHttp.log().stream().skip(before).filter(r -> r.path.equals("/crashlog/upload")).count());
        assertTrue(log.exists());
    }

    @Test
    public void nothingIsSentOnMobileData() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        File log = crashLog("reason=x\n");
        int before = CrashLogServer.reports().size();

        LogManager.getInstance().init(RuntimeEnvironment.getApplication(), mDir.getRoot().getPath());
        // There is nothing to wait for, so a fixed pause gives init time to act before the checks.
        Thread.sleep(300);
        assertTrue(log.exists());
        assertEquals(before, CrashLogServer.reports().size());
    }
}
