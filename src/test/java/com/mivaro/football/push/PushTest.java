/*
 * Drives the app's push service and IM message receiver under Robolectric, then checks where the
 * resulting notifications and activity starts lead. The helper opened builds the service class the
 * push agent reports and feeds it one message body. It then unwraps the first notification's
 * content PendingIntent into the Intent a tap would fire. The first two tests use that helper to
 * check the screen each push type targets, and that an earlier notification's tap survives a later
 * push. The third test skips notifications and hands Messages straight to MessageReceiver, reading
 * the activity the application is asked to start.
 */
package com.mivaro.football.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivaro.football.App;
import com.mivaro.football.IM.activity.ChatActivity;
import com.mivaro.football.IM.activity.CommonMsgActivity;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.logic.biggie.activity.LiveBroadCastActivity;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Returns the Intent saved in the first posted notification's content PendingIntent. All
     * notifications are cancelled first, so index 0 is the one this message produced. Without
     * that, a notification left over from an earlier call would be read instead.
     */
    private static Intent opened(String body) {
        // the service the app registered with the push SDK gets the message
        UmengMessageService service = Robolectric.buildService(
                PushAgent.getInstance(RuntimeEnvironment.getApplication()).getPushIntentServiceClass()).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        // The message text travels in the "body" extra of a plain Intent, with the service itself
        // passed as the context.
        service.onMessage(service, new Intent().putExtra("body", body));
        // If the service posted nothing, get(0) throws, so a message that yields no notification
        // fails here rather than at an assertion.
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /** A push becomes a notification leading to the live list, system messages or the web page. */
    @Test
    public void pushOpensTheScreenItNames() {
        // Resetting the new-message flag means the later assertTrue can only pass if the
        // live-remind push set it, not an earlier test.
        App.getInstance().getPreferencesHelper().setBoolean("UMENG_NEW_MSG", false);
        Intent live = opened("{\"body\":{\"ticker\":\"t\",\"title\":\"Live\",\"text\":\"x\",\"after_open\":\"go_activity\",\"activity\":\"liveRemind\"}}");
        assertEquals(LiveBroadCastActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(App.getInstance().getPreferencesHelper().getBoolean("UMENG_NEW_MSG", false));

        // The system-message screen is compared by its class name as a string rather than by a
        // class literal.
        Intent other = opened("{\"body\":{\"ticker\":\"t\",\"title\":\"Sys\",\"text\":\"x\",\"after_open\":\"go_activity\",\"activity\":\"sys\"}}");
        assertEquals("com.mivaro.football.IM.activity.SystemMsgActivity", other.getComponent().getClassName());

        // A go_url push carries a page address that must reach the web activity unchanged as the
        // loadUrl extra.
        Intent web = opened("{\"body\":{\"ticker\":\"t\",\"title\":\"Web\",\"text\":\"x\",\"after_open\":\"go_url\",\"url\":\"http://127.0.0.1/n/1.html\"}}");
        assertEquals(UnifyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n/1.html", web.getStringExtra("loadUrl"));
    }

    /** A second push leaves the first notification's tap leading to its own page. */
    @Test
    public void secondPushKeepsFirstNotificationTap() {
        // %d is filled with 1 and then 2, so the two notifications differ only in their page
        // address.
        String push = "{\"body\":{\"ticker\":\"t\",\"title\":\"Web\",\"text\":\"x\",\"after_open\":\"go_url\",\"url\":\"http://127.0.0.1/n/%d.html\"}}";
        // opened cancels existing notifications before posting, so exactly one notification exists
        // after this call.
        opened(String.format(push, 1));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent first = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        // Moving the clock forward one second keeps the two pushes from being handled at the same
        // instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A fresh service instance delivers the second message directly, because opened would
        // cancel the first notification that this test inspects.
        UmengMessageService service = Robolectric.buildService(
                PushAgent.getInstance(RuntimeEnvironment.getApplication()).getPushIntentServiceClass()).create().get();
        service.onMessage(service, new Intent().putExtra("body", String.format(push, 2)));
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        assertFalse(shadowOf(first).isCanceled());
        assertEquals("http://127.0.0.1/n/1.html", shadowOf(first).getSavedIntent().getStringExtra("loadUrl"));
    }

    /** An IM notification tap opens platform messages for type 7, else the chat with the sender. */
    @Test
    public void imNotificationTapOpensChatOrPlatformMessages() {
        // Session type 0 with message type 7 is the platform-message case; the receiver must start
        // CommonMsgActivity with a Session whose id is the message's session id, s7.
        Application app = RuntimeEnvironment.getApplication();
        Messages platform = new Messages();
        platform.setSessionType(0);
        platform.setType(7);
        platform.setSessionId("s7");
        new MessageReceiver().onReceive(app, new Intent("com.software.NEWMESSAGE").putExtra(Messages.class.getSimpleName(), platform));
        // getNextStartedActivity consumes the recorded start, so the later read sees only the chat
        // case.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonMsgActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("s7", ((Session) i.getSerializableExtra(Session.class.getSimpleName())).getId());

        // Type 1 takes the chat branch: the Session id comes from the sender, u42, and is stored
        // under the key "session" rather than the class name used above.
        Messages chat = new Messages();
        chat.setSessionType(0);
        chat.setType(1);
        chat.setFrom("u42");
        new MessageReceiver().onReceive(app, new Intent("com.software.NEWMESSAGE").putExtra(Messages.class.getSimpleName(), chat));
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("u42", ((Session) i.getSerializableExtra("session")).getId());
    }
}
