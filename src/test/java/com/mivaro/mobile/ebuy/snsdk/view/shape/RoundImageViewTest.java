/*
 * Exercises RoundImageView inside a Robolectric activity. A cleared bitmap must not come back when
 * the view is laid out again, and setting a drawable resource must leave a drawable in place. A
 * wrap_content view must resize to a bitmap set after its first layout.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.mobile.snlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rounded image the live room's avatars show, as pictures are set, cleared and laid out. */
@RunWith(RobolectricTestRunner.class)
public class RoundImageViewTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void clearedImageStaysClearedAfterResize() {
        RoundImageView view = new RoundImageView(activity);
        // Laying out first gives the view a size before any bitmap is set; the later, larger
        // layout is the resize that must not restore the cleared image.
        view.layout(0, 0, 100, 100);
        view.setImageBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        assertNotNull(view.getDrawable());
        view.setImageBitmap(null);
        view.layout(0, 0, 200, 200);
        assertNull(view.getDrawable());
    }

    @Test
    public void shapeResourceIsShownAsItIs() {
        RoundImageView view = new RoundImageView(activity);
        // Setting an image by resource id must leave a drawable in the view.
        view.setImageResource(R.drawable.snlive_favor_count_bg);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void wrapContentViewTakesTheSizeOfABitmapSetAfterLayout() {
        RoundImageView view = new RoundImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Idling runs the pending layout pass; with no image yet, wrap_content gives the view a
        // width of 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getWidth());

        // The 20 by 10 bitmap is set after layout, so the next idle must size the view to exactly
        // the bitmap's pixel dimensions.
        view.setImageBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, view.getWidth());
        assertEquals(10, view.getHeight());
        assertNotNull(view.getDrawable());
    }
}
