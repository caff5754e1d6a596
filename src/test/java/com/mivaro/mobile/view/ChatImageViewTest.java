/*
 * Saves two image messages of one session through MessagesController and registers upload progress
 * for the second one. It then checks that ChatImageView binds itself to that progress entry, and
 * that a click starts ShowPicActivity with both of the session's pictures. The order of setup
 * matters: the application, the client user id, the database and the user's file folder are all
 * prepared before any save. tearDown empties the database and CacheData's map so that messages and
 * progress entries do not carry over into other tests.
 */
package com.mivaro.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.entity.ImageTemp;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.LocalFileManager;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.database.DatabaseManager;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.UploadProgressInfo;
import com.mivaro.mobile.laoyangpush.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat image being sent shows its upload progress; a tap opens the session's pictures. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageViewTest {

    @After
    public void tearDown() {
        DatabaseManager.getInstance().clearAll();
        CacheData.clearMap();
    }

    private static ImageMessages image(String id, int status) {
        ImageMessages m = new ImageMessages();
        m.setId(id);
        m.setSessionId("peer");
        m.setFrom("me@snfs/0");
        m.setTo("peer@snfs");
        m.setType(2);
        m.setStatus(status);
        // The digits after the first character become the time, so "m1" gives 1 and "m2" gives 2.
        // An id whose remainder is not a number throws NumberFormatException.
        m.setTime(Long.parseLong(id.substring(1)));
        m.setLocalPath("/none/" + id);
        m.setContent();
        return m;
    }

    @Test
    public void showsUploadProgressAndOpensPictures() {
        Configurations.setApplication(RuntimeEnvironment.getApplication());
        CacheData.setClientUserId("me");
        DatabaseManager.getInstance().open();
        LocalFileManager.getInstance().createFile("me");
        MessagesController.getInstance().save(image("m1", 1));
        ImageMessages sending = image("m2", 2);
        MessagesController.getInstance().save(sending);
        // The view shows this entry as 25%, which is 50 of 200.
        UploadProgressInfo info = new UploadProgressInfo(200, 50);
        CacheData.sUploadProgressMap.put("m2", info);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ChatImageView view = new ChatImageView(activity);
        // The progress map is keyed by message id, so the entry under "m2" must be in place before
        // the view is bound to that message.
        view.setImageByData(null, true, sending, true);
        assertSame(view, info.getShowView());
        assertEquals("25%", ((TextView) info.getShowView().findViewById(R.id.progress_text)).getText().toString());

        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.ui.ShowPicActivity", intent.getComponent().getClassName());
        ImageTemp temp = (ImageTemp) intent.getSerializableExtra("ARG_DATA");
        // Index 1 is the position of the tapped message m2 among the two stored images of the
        // session.
        assertEquals(1, temp.index);
        assertEquals(2, temp.mMessages.size());
    }
}
