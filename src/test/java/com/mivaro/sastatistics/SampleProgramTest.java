/*
 * Runs under SampleRunner, so the application is the sample's own package with its own manifest
 * and resources. It checks that the launch intent resolves to MainActivity, starts that activity,
 * clicks its button and fills an options menu. It then pauses the activity so that a page event
 * for ss1 reaches the collector, where SaStatisticsTest.await finds it.
 */
package com.mivaro.sastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubHttp;
import stubs.stats.SaCollector;

/**
 * The sample program's start: starts the SA collector stand-in, then the sample's launcher
 * activity from its own manifest, clicks its button, leaves it and prints what the collector got.
 */
@RunWith(SampleRunner.class)
public class SampleProgramTest {

    @Test
    public void sampleStartsTheSdkAndReportsItsPage() throws Exception {
        StubHttp.start();
        SaCollector.install();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.mivaro.sastatistics", app.getPackageName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Activity activity = controller.get();
        Button button = activity.findViewById(R.id.button1);
        button.performClick();
        // The PopupMenu only supplies an empty Menu to inflate into. Its first item's title is
        // then compared with the action_settings string.
        android.view.Menu menu = new android.widget.PopupMenu(activity, button).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.getString(R.string.action_settings), menu.getItem(0).getTitle().toString());
        // The page event is awaited only after the pause, as in SaStatisticsTest where onPause
        // closes the page.
        controller.pause();
        JsonObject page = SaStatisticsTest.await("page", "page", "ss1");
        System.out.println("SA collector received: " + SaCollector.events());
        assertNotNull(page.get("duration"));
    }
}
