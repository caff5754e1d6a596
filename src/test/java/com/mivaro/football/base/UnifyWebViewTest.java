/*
 * Loads a page in UnifyWebViewActivity and checks how its WebViewClient handles a passport login
 * address. The test passes the address in an intent extra, finds the WebView by walking the view
 * tree, and then calls the client's shouldOverrideUrlLoading directly instead of loading a real
 * page.
 */
package com.mivaro.football.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubHttp;

@RunWith(RobolectricTestRunner.class)
public class UnifyWebViewTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
    }

    /**
     * A depth-first search in child order that returns the first WebView met, or null when the
     * tree has none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The page loads the given address; a passport login page inside it opens the app's login. */
    @Test
    public void passportPageLeadsToLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnifyWebViewActivity.class)
                .putExtra(UnifyWebViewActivity.TAG, StubHttp.base() + "/page/1.html");
        UnifyWebViewActivity page = Robolectric.buildActivity(UnifyWebViewActivity.class, intent).setup().get();
        // The search starts at the window's decor view, so no view id is needed.
        WebView web = find(page.getWindow().getDecorView());
        assertEquals(StubHttp.base() + "/page/1.html", shadowOf(web).getLastLoadedUrl());

        // A true result means the client handles the passport address itself instead of letting
        // the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Common.PASSPORT_LOGIN_URL + "/ids/login?service=x"));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
