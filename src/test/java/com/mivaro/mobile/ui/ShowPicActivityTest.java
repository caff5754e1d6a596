/*
 * Checks the IM picture viewer under Robolectric with native graphics. open prepares the
 * application, client user u1 and that user's files, then starts ShowPicActivity with an ImageTemp
 * of pictures and a start index. The first test builds two messages backed by small cache files,
 * pages between them, saves one and checks that a second save only reports that it is already
 * saved. The second test gives the message no local file and registers a Glide loader for ImageFid
 * that serves GIF bytes, then waits for the save to appear on disk.
 */
package com.mivaro.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.ByteArrayFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.entity.ImageFid;
import com.mivaro.mobile.entity.ImageTemp;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.LocalFileManager;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.laoyangpush.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The IM picture viewer pages through the pictures and saves the one shown, once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowPicActivityTest {

    /**
     * Writes a four-byte file named id.jpg whose last byte comes from the id's hash, so each
     * picture's bytes differ.
     */
    private static Messages sentPicture(File dir, String id) throws Exception {
        File picture = new File(dir, id + ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3, (byte) id.hashCode()});
        out.close();
        ImageMessages msg = new ImageMessages();
        msg.setId(id);
        msg.setFrom("");
        // Both the picture and its thumbnail point at that file; setContent is called after the
        // paths are set.
        msg.setLocalPath(picture.getPath());
        msg.setLocalThumbnailPath(picture.getPath());
        msg.setContent();
        return msg;
    }

    /** Opens the picture screen of member u1 on the given pictures, at the given one. */
    private static ShowPicActivity open(int index, Messages... pictures) {
        Application app = RuntimeEnvironment.getApplication();
        // Marks external storage mounted and sets up the application, the client user and u1's
        // files before the activity starts, so the screen finds them when it is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Configurations.setApplication(app);
        CacheData.setClientUserId("u1");
        LocalFileManager.getInstance().createFile("u1");
        Intent intent = new Intent(app, ShowPicActivity.class)
                .putExtra(ShowPicActivity.ARG_DATA, new ImageTemp(index, new ArrayList<>(Arrays.asList(pictures))));
        return Robolectric.buildActivity(ShowPicActivity.class, intent).setup().get();
    }

    @Test
    public void pagesAndSavesTheShownPictureOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShowPicActivity activity = open(1, sentPicture(app.getCacheDir(), "m1"), sentPicture(app.getCacheDir(), "m2"));
        TextView num = activity.findViewById(R.id.show_pic_num_tv);
        // Opening at index 1 of two pictures shows 2/2, so the counter is one-based.
        assertEquals("2/2", num.getText().toString());

        // The pager is the container's first child.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.show_pic_container)).getChildAt(0);
        // Moving to page 0 updates the counter to 1/2 and makes m1 the picture that the save
        // button saves.
        pager.setCurrentItem(0);
        assertEquals("1/2", num.getText().toString());

        activity.findViewById(R.id.show_pic_save_btn).performClick();
        // The expected name is the picture's file name m1.jpg with .jpg added, in u1's data path.
        File saved = new File(LocalFileManager.getInstance().getDataPath(), "m1.jpg.jpg");
        assertTrue(saved.exists());
        // The success toast includes the saved path.
        assertEquals(activity.getString(R.string.__IM_img_save_success, saved.getPath()), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.show_pic_save_btn).performClick();
        // The second save should report that the picture is already saved; idling first lets any
        // posted toast show.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.__IM_img_has_save), ShadowToast.getTextOfLatestToast());
    }

    /** Another member's picture that is an animated GIF (two 1x1 frames) is saved as its first frame. */
    @Test
    public void savesAnotherMembersGifPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageMessages msg = new ImageMessages();
        msg.setId("g1");
        // A sender other than the empty one used by sentPicture.
        msg.setFrom("u2@snfs/0");
        // Only a thumbnail path, under the cache directory and never written, so there is no local
        // picture file.
        msg.setLocalThumbnailPath(new File(app.getCacheDir(), "g1").getPath());
        msg.setContent();
        ShowPicActivity activity = open(0, msg);
        // the picture as the file server sends it, a two-frame GIF (ImageUrlFetcher needs HTTPS, the stand-ins serve HTTP)
        final byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
                0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
                0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, 0x3B};
        // Any ImageFid that Glide loads is answered with these bytes under the model's fid, in
        // place of a network fetch.
        Glide.get(app).register(ImageFid.class, InputStream.class, new ModelLoaderFactory<ImageFid, InputStream>() {
            @Override
            public ModelLoader<ImageFid, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (model, width, height) -> new ByteArrayFetcher(gif, model.fid);
            }

            @Override
            public void teardown() {
            }
        });

        // The save is expected to produce g1.jpg in u1's data path.
        activity.findViewById(R.id.show_pic_save_btn).performClick();
        File saved = new File(LocalFileManager.getInstance().getDataPath(), "g1.jpg");
        // Up to 500 rounds of idling plus 20 ms of sleep, about 10 s, since the file appears only
        // after later work.
        for (int i = 0; i < 500 && !saved.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(saved.exists());
        // The success toast must name the saved file's path.
        assertEquals(activity.getString(R.string.__IM_img_save_success, saved.getPath()), ShadowToast.getTextOfLatestToast());
    }
}
