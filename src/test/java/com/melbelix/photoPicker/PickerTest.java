/*
 * Robolectric tests for the photo picker, the photo preview, the video picker and
 * ImageCaptureManager, run against MediaStoreStub rows inserted through the content resolver. Each
 * row's date sets its place in the grid, with the newest first. A host activity starts each
 * screen. launch then builds the activity it started and checks the request code. Loading happens
 * on a background thread, so waitFor polls while pumping the main looper. idle runs posted UI work
 * such as toasts and page changes.
 */
package com.melbelix.photoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbelix.photoPicker.adapter.PhotoGridAdapter.PhotoViewHolder;
import com.melbelix.photoPicker.utils.ImageCaptureManager;
import com.melbelix.photoPicker.utils.PermissionsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubs.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Bytes in one MiB, used to set clip sizes just below or above the video rules' limits.
     */
    private static final long MIB = 1024 * 1024;
    /**
     * A new plain activity for each test; the pickers are started from it for a result.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Installed before the host is built, so every insert in the test goes to the stub.
        MediaStoreStub.install();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Grid from MediaStore rows, count limit, preview, result
    @Test
    public void photoPickerReturnsPicksUpToTheLimit() {
        image("/sdcard/DCIM/a.jpg", "image/jpeg", 1);
        image("/sdcard/DCIM/b.png", "image/png", 2);
        image("/sdcard/DCIM/c.jpg", "image/jpeg", 3);
        image("/sdcard/DCIM/d.gif", "image/gif", 4);
        PhotoPicker.builder().setPhotoCount(2).setShowCamera(true).setShowGif(false).setPreviewEnabled(true)
                .start(host, 233);
        PhotoPickerActivity picker = (PhotoPickerActivity) launch(233);
        RecyclerView rv = picker.findViewById(R.id.rv_photos);
        // Dates 3, 2 and 1 put c at position 1, b at 2 and a at 3, after the camera tile at 0.
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && holder(rv, 3) != null); // camera + 3, no gif

        holder(rv, 1).vSelected.performClick(); // c.jpg, newest first
        holder(rv, 2).vSelected.performClick(); // b.png
        holder(rv, 3).vSelected.performClick(); // over the limit
        idle();
        // The third pick is refused with a toast, and the counts stay at 2.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(holder(rv, 3).vSelected.isSelected());
        assertEquals("完成(2/2)", text(picker, R.id.picker_right_btn));
        assertEquals("预览(2)", text(picker, R.id.btn_preview));

        holder(rv, 3).ivPhoto.performClick(); // preview a.jpg
        idle();
        // a.jpg is the third of the three grid photos, and its select button is off because it was
        // not picked.
        assertEquals("3/3", text(picker, R.id.photo_picker_num));
        assertFalse(picker.findViewById(R.id.select_btn).isSelected());
        picker.onBackPressed();
        idle();
        // Going back closes the preview, and the title returns to the grid's.
        assertEquals("图片", text(picker, R.id.photo_picker_num));

        picker.findViewById(R.id.picker_right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps the order of picking, c and then b.
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.png"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    // A preview recreated by the system keeps the grid's selection and its select button
    @Test
    public void recreatedPreviewKeepsTheSelection() {
        image("/sdcard/DCIM/a.jpg", "image/jpeg", 1);
        image("/sdcard/DCIM/b.jpg", "image/jpeg", 2);
        // With no camera tile, b.jpg (date 2) is at position 0 and a.jpg at 1.
        PhotoPicker.builder().setPhotoCount(2).setShowCamera(false).start(host, 233);
        ActivityController<PhotoPickerActivity> picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        RecyclerView rv = picker.get().findViewById(R.id.rv_photos);
        waitFor(() -> holder(rv, 1) != null);
        holder(rv, 0).vSelected.performClick(); // b.jpg
        holder(rv, 1).ivPhoto.performClick(); // preview a.jpg
        idle();
        // Recreating rebuilds the activity the way a configuration change would, while the preview
        // is still open.
        picker.recreate();
        idle();
        View select = picker.get().findViewById(R.id.select_btn);
        assertEquals(View.VISIBLE, select.getVisibility());
        assertEquals("完成(1/2)", text(picker.get(), R.id.picker_right_btn));
        select.performClick();
        picker.get().findViewById(R.id.picker_right_btn).performClick();
        // Selecting in the preview appends a.jpg after the earlier pick.
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg"),
                shadowOf(picker.get()).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    // Preview with delete returns the rest
    @Test
    public void previewDeleteReturnsTheRest() {
        PhotoPreview.builder().setPhotos(new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/2.jpg", "/p/3.jpg")))
                .setCurrentItem(1).setShowDeleteButton(true).start(host);
        Activity pager = launch(666);
        assertEquals("2/3", text(pager, R.id.photo_picker_num));
        pager.findViewById(R.id.picker_right_btn).performClick();
        // After 2.jpg is deleted, index 1 now holds 3.jpg out of the remaining two.
        assertEquals("2/2", text(pager, R.id.photo_picker_num));
        pager.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        assertEquals(Arrays.asList("/p/1.jpg", "/p/3.jpg"),
                shadowOf(pager).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    // A video is picked, previewed and returned
    @Test
    public void videoPickerReturnsThePickedClip() {
        // A duration of 75000 ms is 75 s, which the grid shows as 01:15.
        video("/v/ok.mp4", 10 * MIB, 75000, 1);
        VideoPicker.builder().start(host, 235);
        Activity picker = launch(235);
        RecyclerView rv = picker.findViewById(R.id.video_rv);
        // Position 0 is the camera tile, so the clip is at 1.
        waitFor(() -> holder(rv, 1) != null);
        assertEquals("01:15", holder(rv, 1).mVideoDurationTv.getText().toString());
        holder(rv, 1).vSelected.performClick();
        assertEquals("完成(1/1)", text(picker, R.id.picker_right_btn));

        holder(rv, 1).ivPhoto.performClick();
        idle();
        assertTrue(picker.findViewById(R.id.video_preview).isShown());
        assertTrue(picker.findViewById(R.id.select_btn).isSelected());
        picker.onBackPressed();
        idle();

        // record: the camera app stores the clip in the MediaStore and the grid reloads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = picker.findViewById(R.id.video_rv);
        // Going back from the preview leaves a new grid view in place of the first one.
        assertTrue(grid != rv && grid.isShown());
        holder(grid, 0).ivPhoto.performClick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
        // The row the camera app would add is newest, so it takes position 1 and pushes ok.mp4 to
        // 2; waiting for position 2 proves that the grid reloaded.
        video("/v/rec.mp4", MIB, 5000, 2);
        waitFor(() -> holder(grid, 2) != null);

        picker.findViewById(R.id.picker_right_btn).performClick();
        // The earlier pick survives the reload, and the recorded clip is not picked.
        assertEquals(Arrays.asList("/v/ok.mp4"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    // Video rules: under 3 s, 500 MiB and up, one video at most, 30 MiB and up asks first
    @Test
    public void videoRulesRefuseShortHugeAndSecondClips() {
        video("/v/short.mp4", MIB, 2999, 4);
        video("/v/huge.mp4", 500 * MIB, 60000, 3);
        video("/v/big.mp4", 30 * MIB, 20000, 2);
        // Dates give the order ok 1, big 2, huge 3, short 4. ok is one byte under the 30 MiB
        // prompt and exactly 3000 ms long, and short is 1 ms too short.
        video("/v/ok.mp4", 30 * MIB - 1, 3000, 1);
        VideoPicker.builder().start(host, 235);
        Activity picker = launch(235);
        RecyclerView rv = picker.findViewById(R.id.video_rv);
        waitFor(() -> holder(rv, 4) != null);

        // The too-short clip has no select marker; tapping its photo only shows a toast.
        assertEquals(View.GONE, holder(rv, 1).vSelected.getVisibility());
        holder(rv, 1).ivPhoto.performClick();
        assertEquals("视频时长不能少于3秒", ShadowToast.getTextOfLatestToast());
        holder(rv, 2).vSelected.performClick();
        assertEquals("视频不能超过500M", ShadowToast.getTextOfLatestToast());
        holder(rv, 4).vSelected.performClick();
        holder(rv, 3).vSelected.performClick();
        // ok.mp4 is already picked, so big.mp4 is refused by the limit of one before any size
        // prompt appears.
        assertEquals("最多只能选择1个视频", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(holder(rv, 2).vSelected.isSelected() || holder(rv, 3).vSelected.isSelected());
        assertTrue(holder(rv, 4).vSelected.isSelected());

        holder(rv, 4).vSelected.performClick(); // unpick ok.mp4, then big.mp4 asks
        holder(rv, 3).vSelected.performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("视频超过30M，确定要上传吗？", text(dialog.getContentView(), R.id.dialog_msg_tv));
        dialog.getContentView().findViewById(R.id.dialog_cancel_btn).performClick();
        // Cancel closes the prompt, picks nothing and keeps the picker open.
        assertFalse(dialog.isShowing() || picker.isFinishing());
        holder(rv, 3).vSelected.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_ok_btn).performClick();
        // Confirming the prompt returns the clip at once, without pressing done.
        assertEquals(Arrays.asList("/v/big.mp4"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    // Permissions asked with codes 1 and 3, the camera writes through the Uri, the path survives recreation
    @Test
    public void cameraCaptureReturnsItsFilePath() throws Exception {
        assertFalse(PermissionsUtils.checkCameraPermission(host));
        // Without grants the check returns false and requests the permission, with code 1 for the
        // camera and 3 for storage.
        assertEquals(1, shadowOf(host).getLastRequestedPermission().requestCode);
        assertFalse(PermissionsUtils.checkWriteStoragePermission(host));
        assertEquals(3, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionsUtils.checkCameraPermission(host) && PermissionsUtils.checkWriteStoragePermission(host));

        ImageCaptureManager manager = new ImageCaptureManager(host);
        Intent camera = manager.dispatchTakePictureIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output is a content Uri whose last segment is the file name, so the camera writes to
        // getCurrentPhotoPath.
        assertTrue(manager.getCurrentPhotoPath().endsWith("/" + output.getLastPathSegment()));
        try (OutputStream out = new FileOutputStream(manager.getCurrentPhotoPath())) { // the camera app
            out.write(new byte[]{1, 2, 3});
        }
        Bundle state = new Bundle();
        manager.onSaveInstanceState(state);
        ImageCaptureManager restored = new ImageCaptureManager(host);
        restored.onRestoreInstanceState(state);
        // The path is saved into the Bundle and restored into a new manager; a length of 3 shows
        // it is the same file that was written.
        assertEquals(3, new File(restored.getCurrentPhotoPath()).length());
    }

    private static void image(String path, String mime, long date) {
        // Images get size 1 and duration 0; only the path, the MIME type and the date matter for
        // them.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, mime, 1, 0, date);
    }

    private static void video(String path, long size, long duration, long date) {
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, "video/mp4", size, duration, date);
    }

    private static void insert(Uri table, String path, String mime, long size, long duration, long date) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, size);
        // Stored under the literal column name, so the image and video tables take the same key.
        values.put("duration", duration);
        values.put(MediaStore.MediaColumns.DATE_ADDED, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    private Activity launch(int requestCode) {
        // Takes the next activity the host started for a result, and fails if its request code
        // differs.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    started.intent.getComponent().getClassName());
            // setup runs create, start and resume, and idle then runs the first loads that were
            // posted.
            Activity activity = Robolectric.buildActivity(cls, started.intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded turns into a test failure.
            throw new AssertionError(e);
        }
    }

    private static PhotoViewHolder holder(RecyclerView rv, int position) {
        // Null until that position is laid out, which is why the waitFor conditions test for it.
        return (PhotoViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    private static String text(Object root, int id) {
        // root is either an activity or a view, such as a popup's content view.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 300 ms, running both posted and delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Loader results come from a background thread. */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 3000 rounds of a 10 ms sleep plus 20 ms of looper time, so at least 30 s of real
        // time; the final assert fails if the condition never holds.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
