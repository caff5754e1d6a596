/*
 * Drives SharePopupWindow from a bare activity. With a URL set, clicking share_wechat closes the
 * popup and starts WXEntryActivity; built from that Intent, the activity finishes itself and shows
 * the success toast. With no URL, clicking share_qq starts nothing and shows the failure toast.
 */
package com.mivaro.football.view.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;

import com.mivaro.football.R;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    /** Sharing a page to WeChat comes back through the app's WXEntryActivity. */
    @Test
    public void weChatShareReturnsThroughWXEntryActivity() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopupWindow popup = new SharePopupWindow(page);
        ShareEntity share = new ShareEntity();
        share.title = "Derby tonight";
        share.content = "Kick-off at 19:35";
        share.url = "http://127.0.0.1/data/share/1.html";
        // The entity must be set before a button is clicked; its url is the field the second test
        // leaves empty.
        popup.setShare(share);
        // Showing the popup anchored to the page's decor view lets the test check that a click
        // dismisses it.
        popup.showAtLocation(page.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The button is found inside the popup's content view; its click must dismiss the popup
        // and start an activity from the host page.
        popup.getContentView().findViewById(R.id.share_wechat).performClick();
        assertTrue(!popup.isShowing());
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        // The started Intent is replayed into a real WXEntryActivity. Idling the main looper lets
        // its posted work run before the test checks that it finishes and shows the toast.
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(callback.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A share without a page address never reaches a client. */
    @Test
    public void shareWithoutUrlIsRefused() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopupWindow popup = new SharePopupWindow(page);
        // A fresh ShareEntity has no url. The popup is never shown, yet its button still responds
        // to performClick.
        popup.setShare(new ShareEntity());
        popup.getContentView().findViewById(R.id.share_qq).performClick();
        // Idling lets any posted toast appear before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals("分享内容获取失败", ShadowToast.getTextOfLatestToast());
    }
}
