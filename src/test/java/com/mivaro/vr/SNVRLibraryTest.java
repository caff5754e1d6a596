/*
 * Builds a VR video player through SNVRLibrary inside Robolectric and checks the parts that work
 * without GL. Each test puts a CardboardView carrying VIEW_ID into a VRActivity, builds the
 * library for that id, takes its renderer out by reflection and feeds it the surface callbacks
 * itself. The first test then sends touch events and runs frames by hand. The fake controls write
 * every player call into mCalls and every volume step into mVolume, and the assertions read those
 * two fields.
 */
package com.mivaro.vr;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.mivaro.vr.control.AudioControl;
import com.mivaro.vr.control.ScreenBrightnessControl;
import com.mivaro.vr.control.VideoControl;
import com.mivaro.vr.renderer.VRVideoRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A VR screen builds its player through SNVRLibrary. GL can't run here, so the test plays the
 * GL thread's part (onNewFrame, the toolbar pass of onRender) and checks what runs without GL:
 * setup, the player calls, touch turning the view and the gaze-dwell click of the VR toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SNVRLibraryTest.NoGLExtensions.class)
public class SNVRLibraryTest {
    /**
     * Set on the CardboardView and passed to build, so the library is built against the view the
     * test just made the activity's content.
     */
    private static final int VIEW_ID = 0x7f0f1234;
    /**
     * Player and video-control calls in the order they happen; tests compare its toString, e.g.
     * "[init /sdcard/vr.mp4, resume]". JUnit makes a new instance for each test, so every test
     * starts with an empty log.
     */
    private final List<String> mCalls = new ArrayList<>();
    /**
     * Starts at 5 and moves one step per audio click; the gaze test expects 4 after one
     * volume-down click.
     */
    private int mVolume = 5;

    /** Materials ask GL for its extensions; without GL there are none. */
    @Implements(GLES20.class)
    public static class NoGLExtensions extends ShadowGLES20 {
        /**
         * Every glGetString query gets the same empty answer, whatever name is asked.
         */
        @Implementation
        protected static String glGetString(int name) {
            return "";
        }

        /**
         * Whatever name is asked, only the single slot at offset is written, always with 4096.
         */
        @Implementation
        protected static void glGetIntegerv(int name, int[] params, int offset) {
            params[offset] = 4096;
        }
    }

    /**
     * Counts trigger callbacks so the test can tell a tap, which counts, from a drag, which does
     * not.
     */
    public static class VRActivity extends SNVRActivity {
        int mTriggers;

        @Override
        public void onCardboardTrigger() {
            mTriggers++;
        }
    }

    @Test
    public void videoWithTouchAndGazeToolbar() throws Exception {
        // The view is the activity's content before build(VIEW_ID) runs; the getCardboardView
        // assertion below checks the activity holds this same view.
        VRActivity activity = Robolectric.buildActivity(VRActivity.class).setup().get();
        CardboardView view = new CardboardView(activity);
        view.setId(VIEW_ID);
        activity.setContentView(view);
        // Touch mode lets taps and drags reach the view; no brightness control is given for this
        // 2D180 video.
        SNVRLibrary library = SNVRLibrary.with(activity).interactiveMode(SNVRLibrary.INTERACTIVE_MODE_TOUCH)
                .video(ContentType.VIDEO_2D180, "/sdcard/vr.mp4", controller(), videoControl(), null, audioControl()).build(VIEW_ID);
        // the view's GL thread starts the renderer once its surface exists; here the test does
        Field field = SNVRLibrary.class.getDeclaredField("mVRRenderer");
        field.setAccessible(true);
        VRVideoRenderer renderer = (VRVideoRenderer) field.get(library);
        renderer.onSurfaceCreated(null);
        // The renderer is told about a 1280x720 surface.
        renderer.onSurfaceChanged(1280, 720);

        assertEquals(view, activity.getCardboardView());
        // By now the player has been initialised with the path and resumed once; there is no
        // "surface" entry, so setSurfaceContent has not been called.
        assertEquals("[init /sdcard/vr.mp4, resume]", mCalls.toString());
        assertEquals(SNVRLibrary.DISPLAY_MODE_NORMAL, library.getDisplayMode());
        // These show up as "pause, resume" in the final log, one controller call each.
        library.onPause();
        library.onResume();
        // The switch turns on the view's VR mode, which the next assertion checks.
        library.switchDisplayMode();
        assertEquals(SNVRLibrary.DISPLAY_MODE_GLASS, library.getDisplayMode());
        assertTrue(view.getVRMode());

        // a tap is a trigger; a drag of half the screen height turns the view 90 degrees down
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // A down and an up at the same point count as one trigger.
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(1, activity.mTriggers);
        // Half the display height in pixels; e.g. with 800 px the move goes from y=100 to y=500.
        float half = activity.getResources().getDisplayMetrics().heightPixels / 2f;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100 + half);
        touch(view, MotionEvent.ACTION_UP, 100, 100 + half);
        // The drag ends with an up as well, yet the count stays at 1, so a move between down and
        // up is not a trigger.
        assertEquals(1, activity.mTriggers);

        // looking down at the volume-down button for 3 s (wall clock) clicks it
        frame(renderer);
        // 1.5 s on the button is too short, so the volume is still 5.
        Thread.sleep(1500);
        frame(renderer);
        assertEquals(5, mVolume);
        // A further 1.6 s makes 3.1 s in all, past the 3 s dwell, so the next frame clicks
        // volume-down.
        Thread.sleep(1600);
        frame(renderer);
        assertEquals(4, mVolume);

        // From touch mode the switch goes to motion mode.
        library.switchInteractiveMode();
        assertEquals(SNVRLibrary.INTERACTIVE_MODE_MOTION, library.getInteractiveMode());
        // Switching modes and the gaze click added no player calls.
        assertEquals("[init /sdcard/vr.mp4, resume, pause, resume]", mCalls.toString());
    }

    /** A theatre video has no VR toolbar: switching to the glasses view and back keeps the screen. */
    @Test
    public void theatreVideoSwitchesDisplayMode() throws Exception {
        VRActivity activity = Robolectric.buildActivity(VRActivity.class).setup().get();
        CardboardView view = new CardboardView(activity);
        view.setId(VIEW_ID);
        activity.setContentView(view);
        SNVRLibrary library = SNVRLibrary.with(activity)
                .video(ContentType.VIDEO_NOMAL, "/sdcard/film.mp4", controller(), videoControl(), brightnessControl(), audioControl()).build(VIEW_ID);
        Field field = SNVRLibrary.class.getDeclaredField("mVRRenderer");
        field.setAccessible(true);
        VRVideoRenderer renderer = (VRVideoRenderer) field.get(library);
        renderer.onSurfaceCreated(null);
        renderer.onSurfaceChanged(1280, 720);

        // Two switches go to the glasses view and back to normal.
        library.switchDisplayMode();
        assertEquals(SNVRLibrary.DISPLAY_MODE_GLASS, library.getDisplayMode());
        library.switchDisplayMode();
        assertEquals(SNVRLibrary.DISPLAY_MODE_NORMAL, library.getDisplayMode());
        // Display-mode switches leave the player alone.
        assertEquals("[init /sdcard/film.mp4, resume]", mCalls.toString());
    }

    /**
     * One frame as the GL thread would run it: onNewFrame with a new default HeadTransform, then
     * only the toolbar pass, where the gaze dwell is counted.
     */
    private static void frame(VRVideoRenderer renderer) {
        renderer.onNewFrame(new HeadTransform());
        renderer.toolbarWindowRender();
    }

    private static void touch(CardboardView view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event came from the obtain pool, so it goes back once the view has handled it.
        event.recycle();
    }

    /**
     * Logs init with its path, resume, pause and stop; duration and position are fixed at 10000
     * and 2000.
     */
    private VRVideoRenderer.IVideoPlayerController controller() {
        return new VRVideoRenderer.IVideoPlayerController() {
            public IVideoPlayer initPlayer(String path) {
                mCalls.add("init " + path);
                return new IVideoPlayer() {
                    public void setSurfaceContent(Surface surface) {
                        mCalls.add("surface");
                    }
                };
            }

            public void resumePlayer() {
                mCalls.add("resume");
            }

            public void pausePlayer() {
                mCalls.add("pause");
            }

            public void stopPlayer() {
                mCalls.add("stop");
            }

            public long getDuration() {
                return 10000;
            }

            public long getCurrentPosition() {
                return 2000;
            }
        };
    }

    /**
     * Logs "video <keyCode>" on a click; no such entry appears in either test's expected log.
     */
    private VideoControl videoControl() {
        return new VideoControl() {
            public void onClick(int keyCode, HashMap hashMap) {
                mCalls.add("video " + keyCode);
            }

            public String getVideoName() {
                return "match";
            }

            public String getVideoTime() {
                return "00:02";
            }
        };
    }

    /**
     * Only the theatre test passes this; its steps do nothing and the current step stays 5.
     */
    private ScreenBrightnessControl brightnessControl() {
        return new ScreenBrightnessControl() {
            public void increaseBrightness() {
            }

            public void reduceBrightness() {
            }

            public int getCurrentStep() {
                return 5;
            }
        };
    }

    /**
     * Volume clicks change mVolume, which the gaze test reads.
     */
    private AudioControl audioControl() {
        return new AudioControl() {
            public void increaseAudio() {
                mVolume++;
            }

            public void reduceAudio() {
                mVolume--;
            }

            public int getCurrentStep() {
                return mVolume;
            }
        };
    }
}
