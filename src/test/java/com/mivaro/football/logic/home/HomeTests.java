package com.mivaro.football.logic.home;

import com.mivaro.football.AppSession;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.cookie.CookieJarManager;
import com.mivaro.football.R;
import com.mivaro.football.cache.SharedPreferencesManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.Passport;
import stubs.StubHttp;
import stubs.home.HomeServer;

/** Shared steps of the home, circle and discovery tests: the stand-in backend, a signed-in member, waiting. */
public final class HomeTests {

    private HomeTests() {
    }

    public static void servers() throws Exception {
        StubHttp.start();
        Passport.install();
        HomeServer.install();
    }

    /** Signs the default member in as the app keeps a session (AppSession), screens of earlier tests off the bus. */
    public static void login() throws Exception {
        AppSession.leaveOldScreens();
        AppSession.logIn();
    }

    /** The screen's list laid out in full, so every row has its view. */
    public static RecyclerView list(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.general_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv;
    }

    /** The row of the list (or any view under root) holding a text view with exactly that text, or null. */
    public static View row(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())
                    || child instanceof ViewGroup && row((ViewGroup) child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /** Waits until the screen's list shows a row with that text, and returns the row. */
    public static View rowShown(final Activity activity, final String text) throws Exception {
        until(() -> row(list(activity.getWindow().getDecorView()), text) != null);
        return row(list(activity.getWindow().getDecorView()), text);
    }

    /** Lets the device's GPS answer with a fix at that place (the location SDK listens to it). */
    public static void gpsAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    /** Requests the stand-in got on that path, with the given parameter value. */
    public static List<StubHttp.Req> requests(String path, String param, String value) {
        List<StubHttp.Req> found = new ArrayList<>();
        for (StubHttp.Req r : StubHttp.log()) {
            if (r.path.equals(path) && (param == null || value.equals(r.param(param)))) {
                found.add(r);
            }
        }
        return found;
    }

    /** The picture files a multipart request carried ("imgList" parts with data). */
    public static int pictures(StubHttp.Req r) {
        int n = 0;
        for (StubHttp.Part part : r.parts()) {
            n += "imgList".equals(part.name) && part.filename != null && part.data.length > 0 ? 1 : 0;
        }
        return n;
    }

    /** Writes the text in the screen's open remark dialog (its publish or reply) and sends it. */
    public static void sendRemark(final Activity screen, String text) throws Exception {
        until(() -> screen.getFragmentManager().findFragmentByTag("remarkDialog") != null);
        Dialog dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("remarkDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.remark_edt)).setText(text);
        dialog.findViewById(R.id.remark_txt).performClick();
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
