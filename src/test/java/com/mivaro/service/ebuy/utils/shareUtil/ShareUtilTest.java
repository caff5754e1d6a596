/*
 * Installs a package named com.tencent.mm in Robolectric's package manager, sets the WeChat app
 * key and calls ShareUtil.shareToWeiXin. It then checks the intent started towards that package:
 * the app id, the title, the page URL, the chat-session scene for the last argument "1", and the
 * thumbnail bytes.
 */
package com.mivaro.service.ebuy.utils.shareUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets the app icon be drawn into real bitmap pixels, so that thumbData can
 * hold bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilTest {

    @Test
    public void shareToWeiXinHandsThePageWithTheAppIconToWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(app.getPackageManager()).installPackage(wechat);

        ShareUtil.setWeiXinAppKey("wx-key");
        // The image argument is null, so the thumbnail asserted below does not come from it.
        ShareUtil.shareToWeiXin(app, "Title", "Content", null, "http://localhost/page", "1");

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("wx-key", sent.getStringExtra("appId"));
        assertEquals("Title", sent.getStringExtra("title"));
        assertEquals("http://localhost/page", sent.getStringExtra("webpageUrl"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("scene", -1));
        assertNotNull(sent.getByteArrayExtra("thumbData"));
    }
}
