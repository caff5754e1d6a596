package com.mivaro.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.MaaConfigurator;
import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsService;

import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.StubHttp;
import stubs.stats.ApmCollector;
import stubs.stats.MaaConfigServer;

/**
 * The APM SDK's reports, started as the base activities start them (onResume/onPause) after the SDK's
 * own start; records are read back from the stand-in collector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first onResume of the process fetches the MAA config
public class CloudytraceTest {
    private Application app;
    private Activity activity;

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        ApmCollector.install();
        MaaConfigServer.install();
    }

    @Before
    public void startSdk() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // the app's process is in the background once paused, so OnPauseTask ends the session
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        CloudytraceStatisticsProcessor.setAppKey("apmKey").enableLocation(false).start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the service is one per process: a session an earlier test left open would keep onResume from starting one
        if (sessionOpen()) {
            endSession();
        }
        ApmCollector.reset();
    }

    private interface Work {
        void run() throws Exception;
    }

    /** A session as BaseActivity runs it: onResume, the work, onPause, then the app goes to the background. */
    private void session(Work work) throws Exception {
        CloudytraceStatisticsProcessor.onResume(activity);
        work.run();
        endSession();
    }

    /**
     * onPause as BaseActivity calls it. OnPauseTask ends the session 1.5 s later, but the send it starts
     * clears the session only later on an SDK thread; until then onResume starts no session (no sys data,
     * no resend of the queued records).
     */
    private void endSession() throws InterruptedException {
        CloudytraceStatisticsProcessor.onPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> !sessionOpen());
        assertFalse("the session was not ended", sessionOpen());
    }

    /** Whether the service's session is open; its send clears it holding the service's lock. */
    private static boolean sessionOpen() {
        return !"".equals(sessionId());
    }

    /** The open session's start ("" when none), which its run data carries. */
    private static String sessionId() {
        StatisticsService service = StatisticsService.getInstance();
        try {
            Field field = StatisticsService.class.getDeclaredField("startSessionId");
            field.setAccessible(true);
            synchronized (service) {
                return (String) field.get(service);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> await(String path, String field, String part) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, String> form : ApmCollector.received(path)) {
                if (form.get(field) != null && form.get(field).contains(part)) {
                    return form;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing on " + path + " with " + field + " containing " + part);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void sessionSendsSysDataThenRunAndTimeData() throws Exception {
        session(() -> { });
        Map<String, String> sampling = await("/httpSampling.gif", "sys_data", "apmKey|");
        assertEquals(23, sampling.get("sys_data").split("\\|", -1).length);
        Map<String, String> perf = await("/perfSDK.gif", "time_data", "|");
        assertEquals(7, perf.get("run_data").split("\\|", -1).length);
        assertTrue(perf.get("time_data").matches("\\d{17}\\|\\d{17}"));
    }

    @Test
    public void customDataIsSentImmediately() throws Exception {
        CloudytraceStatisticsProcessor.onResume(activity);
        await("/httpSampling.gif", "sys_data", "apmKey|");
        // custom data is kept only once the collector's sampling reply (sampling 1) is in force
        waitFor(() -> StatisticsService.getInstance().getSamplingSettings().getSampling() == 1);
        Map<String, Object> map = new HashMap<>();
        map.put("emodule", "login");
        map.put("ecost", 35L);
        Map<Object, Object> keyed = new HashMap<>();
        keyed.put(7, "seven");
        CloudytraceStatisticsProcessor.setCustomData("IPCC", "SNmobile4", map, false, true);
        CloudytraceStatisticsProcessor.setCustomData("IPCK", "SNmobile4", keyed, false, true);
        String custom = await("/customSDK.gif", "custom_data", "IPCC").get("custom_data");
        assertTrue(custom, custom.matches("\\d{17}\\|IPCC\\|SNmobile4\\|.*"));
        assertTrue(custom.contains("emodule:login:S") && custom.contains("ecost:35:D"));
        assertTrue(await("/customSDK.gif", "custom_data", "IPCK").get("custom_data").contains("7:seven:S"));
        endSession();
    }

    @Test
    public void perfDataGoesWithTheSession() throws Exception {
        session(() -> CloudytraceStatisticsProcessor.setPerfData("120", "58", "90", "800", "20480"));
        String perf = await("/perfSDK.gif", "perf_data", "|120|").get("perf_data");
        assertTrue(perf, perf.matches("\\d{17}\\|120\\|58\\|90\\|800\\|20480"));
    }

    @Test
    public void runDataIsSavedOnTheWayToTheBackground() throws Exception {
        // the 101st perf record sends the data at once; run data a session stored but never sent
        // (its process ended first) is saved on the way to the background, before this session's overwrites it
        session(() -> {
            for (int i = 0; i <= 100; i++) {
                CloudytraceStatisticsProcessor.setPerfData("121", "58", "90", "800", "20480");
            }
            await("/perfSDK.gif", "perf_data", "|121|");
            waitFor(() -> StatisticsService.getInstance().getDataStore().get("perf_data").isEmpty());
            StatisticsService.getInstance().getDataStore().put("run_data", "1|2|3|1.5|2.5|unsent|3.5");
        });
        // the next session sends the saved data; each record reaches the collector once
        session(() -> { });
        await("/perfSDK.gif", "run_data", "|unsent|");
        waitFor(() -> StatisticsService.getInstance().getDataStore().get("sendQueuesys").isEmpty());
        assertEquals(1, perfForms("perf_data", "|121|"));
        assertEquals(1, perfForms("run_data", "|unsent|"));
    }

    @Test
    public void runDataUploadingWhenHomeComesIsSentOnce() throws Exception {
        // a slow collector: the session's run data is still uploading when the app goes to the
        // background again (Home), then the next session sends the queued records
        String[] session = new String[1];
        session(() -> {
            session[0] = sessionId();
            ApmCollector.delayMillis = 1500;
        });
        endSession();
        ApmCollector.delayMillis = 0;
        await("/perfSDK.gif", "run_data", session[0]);
        session(() -> { });
        waitFor(() -> StatisticsService.getInstance().getDataStore().get("sendQueuesys").isEmpty());
        assertEquals(1, perfForms("run_data", session[0]));
    }

    private static int perfForms(String field, String part) {
        int count = 0;
        for (Map<String, String> form : ApmCollector.received("/perfSDK.gif")) {
            count += form.get(field) != null && form.get(field).contains(part) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void crashIsStoredAndReportedOnTheNextStart() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        CloudytraceStatisticsProcessor.setAppKey("apmKey").start(app);
        session(() -> { });
        String[] crash = await("/crashSDK.gif", "crash_data", "IllegalStateException").get("crash_data").split("\\|", -1);
        assertEquals(17, crash.length);
        assertEquals("java.lang.IllegalStateException", crash[1]);
        assertTrue(new String(Base64.decode(crash[2], 0)).contains("boom"));
    }

    @Test
    public void dnsHijackRecordIsReported() throws Exception {
        // dns_data as the DNS hook stores it (the native hook itself can't run here)
        StatisticsService.getInstance().getDataStore().put("dns_data", "api.example|10.0.0.9|1");
        session(() -> { });
        await("/dnsHijacking.gif", "dns_data", "api.example|10.0.0.9|1");
        // the send task clears the stored record only once the collector has answered
        waitFor(() -> StatisticsService.getInstance().getDataStore().get("dns_data").isEmpty());
        assertEquals("", StatisticsService.getInstance().getDataStore().get("dns_data"));
    }

    @Test
    public void httpRequestsAreTimedAndSent() throws Exception {
        String base = StubHttp.base();
        session(() -> {
            try {
                HttpURLConnection connection = HttpUrlConnectionUtils.openConnection(new URL(base + "/apm/url"));
                connection.getResponseCode();
                try {
                    connection.getInputStream().close();
                } catch (java.io.IOException expected) {
                    // 404
                }
                SNInstrumentation.newCall3(new okhttp3.OkHttpClient(),
                        new okhttp3.Request.Builder().url(base + "/apm/ok3").build()).execute().body().close();
                SNInstrumentation.newCall(new com.squareup.okhttp.OkHttpClient(),
                        new com.squareup.okhttp.Request.Builder().url(base + "/apm/ok2").build()).execute().body().close();
                // a busy server answers a HEAD request with no body
                StubHttp.route("/apm/busy", req -> StubHttp.status(503));
                assertEquals(503, SNInstrumentation.execute(new DefaultHttpClient(),
                        new HttpHead(base + "/apm/busy")).getStatusLine().getStatusCode());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String http = await("/perfSDK.gif", "http_data", "/apm/ok2").get("http_data");
        for (String path : new String[]{"/apm/url|", "/apm/ok3|", "/apm/ok2|", "/apm/busy|"}) {
            assertTrue(http, http.contains(path));
        }
        for (String record : http.split("#@#")) {
            if (!record.contains("/apm/")) {
                continue; // timed on another test's thread: the SDK's list is the process's
            }
            String[] fields = record.split("\\|", -1);
            assertEquals(30, fields.length);
            // a 404 read through HttpURLConnection fails with FileNotFoundException; OkHttp gives the status
            String status = fields[1].endsWith("/apm/busy") ? "503" : "404";
            assertEquals(fields[1].endsWith("/apm/url") ? "FileNotFoundException" : status,
                    fields[1].endsWith("/apm/url") ? fields[10] : fields[3]);
        }
    }

    @Test
    public void webViewTimingsAndJsErrorsAreSent() throws Exception {
        session(() -> {
            WebView webView = new WebView(activity);
            SNInstrumentation.setWebViewListener(webView, "newsPage", null, null);
            JSWebViewClient client = SNInstrumentation.mWebViewClientList.get(webView);
            // the loaded page gets the shipped script, which hands its data to the bridge as below
            client.onPageFinished(webView, "http://m.example/news?id=1");
            String injected = shadowOf(webView).getLastLoadedUrl();
            assertTrue(injected, injected.startsWith("javascript:") && client.isInjected());
            int start = injected.indexOf("atob('") + 6;
            String script = injected.substring(start, injected.indexOf("')", start));
            try (java.io.InputStream asset = app.getAssets().open("cloudytrace_webview.js")) {
                assertEquals(new String(asset.readAllBytes()), new String(Base64.decode(script, 0)));
            }
            StringBuilder page = new StringBuilder("1");
            for (int i = 1; i < 22; i++) {
                page.append('|').append(i);
            }
            client.getBridge().sendWebViewData("http://m.example/news?id=1", page.toString(),
                    "http://m.example/a.png|200|10|5|0|1|1|2|3|h2|image/png|0|m.example|1.2.3.4|||0|t",
                    "http://m.example/api|GET|200|1|30|512|");
            shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                    "ReferenceError: x", "http://m.example/app.js", 7, ConsoleMessage.MessageLevel.ERROR));
        });
        String web = await("/webviewSDK.gif", "wv_webview_data", "newsPage").get("wv_webview_data");
        assertTrue(web, web.startsWith("wv_pageTiming_data#!#newsPage|"));
        assertTrue(web.contains("$^$wv_resTiming_data#!#newsPage|") && web.contains("$^$wv_ajax_data#!#newsPage|"));
        String js = await("/jsErrorSDK.gif", "wv_jserror_data", "newsPage").get("wv_jserror_data");
        assertTrue(js.endsWith("|7"));
    }

    /** The web view script in a page (Rhino, with the browser objects it reads): ajax addresses in full, the page's error result kept. */
    @Test
    public void scriptRecordsFullAjaxAddressesAndKeepsThePageErrorResult() throws Exception {
        Context cx = Context.enter();
        try (java.io.InputStream asset = app.getAssets().open("cloudytrace_webview.js")) {
            Scriptable page = cx.initStandardObjects();
            cx.evaluateString(page, "var window = this, sent = [], loaded = [];"
                    + "var location = {href: 'http://m.host/news/1'}, navigator = {}, screen = {};"
                    + "var performance = {timing: {navigationStart: 1}, getEntriesByType: function () { return []; }};"
                    + "function setTimeout(run) { run(); }"
                    + "window.addEventListener = function (e, run) { loaded.push(run); };"
                    + "var document = {readyState: 'loading', createElement: function () { return {"
                    + "  set href(u) { this.h = u.charAt(0) == '/' ? 'http://m.host' + u : u; },"
                    + "  get href() { return this.h; }, get host() { return this.h.split('/')[2]; }}; }};"
                    + "function XMLHttpRequest() {} XMLHttpRequest.prototype = {open: function () {}, send: function () {},"
                    + "  addEventListener: function (e, run) { this.end = run; }, status: 200, responseText: 'ok'};"
                    + "window._snapmBridge = {sendJsError: function () {},"
                    + "  sendWebViewData: function (url, timing, res, ajax) { sent.push(ajax); }};", "page", 1, null);
            cx.evaluateString(page, new String(asset.readAllBytes()), "cloudytrace_webview.js", 1, null);
            Object result = cx.evaluateString(page, "var x = new XMLHttpRequest(); x.open('GET', '/api/table?round=7');"
                    + "x.send(); x.end(); loaded[0](); [sent[0], window.onerror('boom', 'app.js', 3)].join('#')", "run", 1, null);
            assertTrue(result.toString(), result.toString().startsWith("http://m.host/api/table?round=7|GET|200|"));
            assertTrue(result.toString(), result.toString().endsWith("#false"));
        } finally {
            Context.exit();
        }
    }

    @Test
    public void maaConfigKeepsAccelerationOff() throws Exception {
        // the process's first onResume fetches the config; the app's screens tested before may have had it
        session(MaaConfigurator::start);
        waitFor(() -> MaaConfig.whitelistOnly);
        assertFalse(MaaConfigServer.requests().isEmpty());
        assertTrue(MaaConfig.whitelistOnly);
        assertEquals(MaaConfig.ProxyMode.CLOSE, MaaConfig.mode);
        assertFalse(MaaConfig.nativeProxyLoaded || MaaConfig.proxyHealthy);
    }

    @Test
    public void offlineRecordsAreQueuedAndResentOnTheNextSession() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StatisticsService.getInstance().getDataStore().put("crash_data", "1|offline.Crash|eA==");
        session(() -> { });
        assertTrue(StatisticsService.getInstance().getDataStore().get("sendQueuecrash").startsWith("sendcrash_id_"));
        for (Map<String, String> form : ApmCollector.received("/crashSDK.gif")) {
            assertFalse(form.get("crash_data").contains("offline.Crash"));
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        session(() -> { });
        await("/crashSDK.gif", "crash_data", "offline.Crash");
        waitFor(() -> StatisticsService.getInstance().getDataStore().get("sendQueuecrash").isEmpty());
        assertEquals("", StatisticsService.getInstance().getDataStore().get("sendQueuecrash"));
    }
}
