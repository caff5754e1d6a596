package com.mivaro.football;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test-run listener (pom): before each test the JVM's default uncaught-exception handler is one
 * that prints, as the JVM does. Each test's App installs the crash handlers again (a phone creates
 * it once); this way they pass crashes on to it, never to each other, and CrashHandler2 never
 * finds no earlier handler (it would then end the test JVM).
 */
public class JvmCrashHandler extends RunListener {
    private static final Thread.UncaughtExceptionHandler PRINT = (thread, ex) -> {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        ex.printStackTrace();
    };

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(PRINT);
    }
}
