package com.mivaro.service.ebuy;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.Passport;
import stubs.StubHttp;
import stubs.ebuy.Addresses;
import stubs.ebuy.Members;
import stubs.ebuy.Switches;

/** The ebuy services' stand-in servers, and waiting for an answer that comes on the main looper. */
public final class EbuyServers {
    private EbuyServers() {
    }

    public static void start() throws Exception {
        StubHttp.start();
        Passport.install();
        Addresses.install();
        Members.install();
        Switches.install();
    }

    /** Runs the main looper until the reference is set (a task answers on a background thread). */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        awaitUntil(() -> answer.get() != null);
        return answer.get();
    }

    public static void awaitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer");
    }
}
