package com.zalnera.media.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnera.media.upload.bean.UploadInfo;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StubHttp;
import stubs.player.Mp4;
import stubs.player.VideoCloud;

/** The upload half of publishing a trend video, with the calls TrendPubActivity makes. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        VideoCloud.install();
    }

    @Test
    public void uploadedVideoArrivesWithItsSize() throws Exception {
        final List<String> events = new ArrayList<>();
        final UploadInfo[] done = new UploadInfo[1];
        UploadManager manager = UploadManager.init(RuntimeEnvironment.getApplication(),
                "http://upload.example/snfs-data/pptv/getToken");
        manager.setListener(new UpLoadManagerListener() {
            @Override public void onStateChange(UploadInfo info) { events.add("state:" + info.getState()); }
            @Override public void onUploadError(UploadInfo info) { events.add("error"); }
            @Override public void onUploadSuccess(UploadInfo info) { events.add("success"); done[0] = info; }
            @Override public void onAddUploadTask(boolean added) { events.add("added:" + added); }
        });
        byte[] video = Mp4.movie(1000, 320, 240, 200 * 1024);
        File file = mDir.newFile("goal.mp4");
        Files.write(file.toPath(), video);

        manager.insertVideo(file.getPath(), "goal", "custno=7;");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("added:true", events.get(0));

        // GetDataTask: the waiting record (state 2) is started
        List<UploadInfo> uploads = manager.searchAllUploads();
        assertEquals(1, uploads.size());
        UploadInfo info = uploads.get(0);
        assertEquals(2, info.getState());
        info.setState(1);
        manager.uploadFile(info);
        manager.updateUpload(info);
        for (int i = 0; i < 600 && done[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("success", events.get(events.size() - 1));
        // the callbacks read the live record on the main thread: the first one may already see it uploaded
        assertTrue(events.get(1).startsWith("state:"));
        assertTrue(events.contains("state:3"));
        assertEquals(String.valueOf(video.length), done[0].getSize());
        assertArrayEquals(video, VideoCloud.get(done[0].getChannel_web_id()));
        assertEquals(3, manager.searchAllUploads().get(0).getState());
        manager.onDestory();
    }
}
