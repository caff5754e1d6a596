/*
 * Starts the stub HTTP server with the SA collector. It then drives StatisticsProcessor through
 * start, an activity resume, a click and a pause, and checks the events the collector records. The
 * static await helper is also used by SampleProgramTest. It searches the collector's events
 * repeatedly because the SDK sends them asynchronously.
 */
package com.mivaro.sastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.mivaro.mobile.snlive.utils.StatisticsTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubHttp;
import stubs.stats.SaCollector;

/**
 * Page views and clicks reach the SA collector, started as the base activities and the click
 * helpers call the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaStatisticsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        SaCollector.install();
    }

    /**
     * Each round scans all received events for a matching type whose field holds the given string
     * value, and has() skips events that lack the field. After 600 rounds of 50 ms it throws an
     * AssertionError naming the wanted event.
     */
    static JsonObject await(String type, String field, String value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (JsonObject event : SaCollector.events()) {
                if (type.equals(event.get("type").getAsString()) && event.has(field)
                        && value.equals(event.get(field).getAsString())) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " event with " + field + "=" + value);
    }

    @Test
    public void pageViewAndClickReachTheCollector() throws Exception {
        // The SDK is started with channel 11000 before any page call, which is why the page event
        // is expected to carry that channel.
        StatisticsProcessor.init().setChannel("11000").start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatisticsProcessor.onResume(activity, "首页");
        StatisticsTools.setClickEvent("105304");
        StatisticsProcessor.onPause(activity);
        JsonObject page = await("page", "page", "首页");
        assertTrue(page.get("duration").getAsLong() >= 0);
        assertEquals("11000", page.get("channel").getAsString());
        JsonObject click = await("custom", "values", "105304");
        assertEquals("click", click.get("eventId").getAsString());
        assertEquals("clickno", click.get("keys").getAsString());
    }
}
