/*
 * Builds a gaze-driven VR theatre toolbar out of textured quads collected in basicViews: a bottom
 * control bar (back, previous, play/pause, next, volume, settings, progress bar, video name) and a
 * settings panel (decoding mode, definition, brightness). The constructor creates every view,
 * hides both groups and starts a one-second timer that refreshes the progress bar's time text.
 * renderer() runs each frame: it shows the control bar while the head points at mControllIv's
 * area, keeps it up while the settings panel is open, and otherwise hides it. When either group is
 * visible and checkLookAt returns false, it runs gaze-dwell seeking on the progress bar. Button
 * and toggle listeners forward key codes to VideoControl, and cancelTimer stops the timer thread
 * started in the constructor.
 */
package com.mivaro.primitives.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;
import com.mivaro.playerSdk.R;
import com.mivaro.primitives.ProgressBar;
import com.mivaro.util.BitmapUtil;
import com.mivaro.vr.control.AudioControl;
import com.mivaro.vr.control.ScreenBrightnessControl;
import com.mivaro.vr.control.VideoControl;
import com.mivaro.vr.renderer.VRRenderer;
import com.mivaro.vr.renderer.VRVideoRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TheatreToolbarWindow extends ToolbarWindow {
    private static final String TAG = "TheatreToolbarWindow";
    /**
     * Bound to the main looper, so the delayed volume-indicator hide runs on that thread;
     * handleMessage also hides the indicator for any message sent, though the listeners here only
     * post mRunnable.
     */
    private Handler mHandler;
    private VideoControl mVideoControl;
    private ScreenBrightnessControl mScreenBrightnessControl;
    private AudioControl mAudioControl;
    private ImageView mDisplayAudioIV;
    private ImageView mDisplayBrightnessIV;
    private ImageView mDecodingStyleIv;
    private ImageView mDefinitionIv;
    private ImageView mBrightnessIv;
    private ImageView mSettingBgIv;
    private Button mSettingBtn;
    private Button mBackBtn;
    private Button mPreviousBtn;
    private Button mNextBtn;
    private Button mReduceBrightnessBtn;
    private Button mIncreaseBrightnessBtn;
    private Button mReduceAudioBtn;
    private Button mIncreaseAudioBtn;
    private Button closeSettingBtn;
    private ToggleButton playAndPauseButton;
    private ToggleButton mSoftDecodingTbtn;
    private ToggleButton mHardwareDecodingTbtn;
    private ToggleButton mNormalDefinitionTBtn;
    private ToggleButton mHighDefinitionTbtn;
    private ToggleButton mXHighDefinitionTbtn;
    private ImageView mControllIv;
    private VRRenderer mVRRenderer;
    /**
     * Both flags record the last value passed to controlToolbarVisible and settingVisible;
     * renderer reads them every frame.
     */
    private boolean mControlToolbarVisible;
    private boolean mSettingVisible;
    private ImageView mVideoNameImage;
    private ImageView mToolbarBgIV;
    private VRVideoRenderer.IVideoPlayerController mController;
    private BasicView mSolveIssue;
    private ProgressBar mProgressBar;
    private Context mContext;
    /**
     * Hides the volume indicator. Each volume click removes any pending copy and reposts it, so
     * the indicator disappears 3000 ms after the last click, not the first.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mDisplayAudioIV.setVisible(false);
        }
    };

    /**
     * Init order matters only at the end: controlToolbarVisible and settingVisible call setVisible
     * on every view, so all init methods must have run before them. initBrightness reads
     * screenBrightnessControl directly, so it must be non-null, while the other controls are
     * null-checked inside listeners.
     */
    public TheatreToolbarWindow(VRRenderer VRRenderer, VideoControl videoControl, ScreenBrightnessControl screenBrightnessControl, AudioControl audioControl, VRVideoRenderer.IVideoPlayerController controller, Context context) {

        mVRRenderer = VRRenderer;
        mVideoControl = videoControl;
        mScreenBrightnessControl = screenBrightnessControl;
        mAudioControl = audioControl;
        mController = controller;
        mContext = context;
        basicViews = new ArrayList<>();
        // Anonymous Handler subclass; any message delivered to it hides the volume indicator.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mDisplayAudioIV.setVisible(false);
            }
        };

        initControllIV();
        initToolBarBg();
        initBack();
        initPlayAndPause();
        initPrevious();
        initNext();
        initIncreaseAudio();
        initReduceAudio();
        initAudioDisplay();
        initSettingBtn();
        initSettingBg();
        initDecode();
        initDefinition();
        initBrightness();
        initCloseSetting();
        initVideoName();
        initProgressBar();
        initSolveIssue();
        // Both groups start hidden; this call also hides the renderer's focus point until the
        // toolbar is first shown.
        controlToolbarVisible(false);
        settingVisible(false);

        // The first run is immediate and later runs come every 1000 ms on the Timer's own thread.
        // It only updates the time text; checkProgressBar pushes that text to the GL texture
        // manager from the render path.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mProgressBar.updateTimeTexture(mVideoControl.getVideoTime());
            }
        }, 0, 1000);
    }

    private void initProgressBar() {
        mProgressBar = new ProgressBar(10.5f, 0.5f, new Vector3(-2.3f, -3.3f, -11.85f));
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    private void initControllIV() {
        // Not added to basicViews, so it is not toggled or gaze-clicked with the other views; it
        // serves only as the gaze target tested by isLookingControllIv and is exposed through
        // getContrllIv. Its texture is a blank single-space bitmap.
        mControllIv = new ImageView(0, 4, -11.95f, 18, 4, Vector3.Axis.Z, 1.0f, true, false, false);
        List<String> keys = new ArrayList<>();
        keys.add("controll_name");
        List<Bitmap> list = new ArrayList<>();
        list.add(BitmapUtil.getFontBitmap(" ", 30, Color.RED, 0));
        mControllIv.setTexture(keys, list, null);
        mControllIv.setTransparent(true);
    }

    public BasicView getContrllIv() {
        return mControllIv;
    }

    /**
     * Transforms the view's origin into the head's frame and measures the angles between it and
     * the forward (-z) axis. Example: a transformed point (0, 3, -5) gives pitch atan2(3, 5) ≈
     * 0.54 and yaw 0, both inside the ranges, so it returns true.
     */
    private boolean isLookingControllIv(Matrix4 headView) {
        float[] camera = new float[4];
        Matrix4 modelViewProjection = mControllIv.getModelViewMatrix().multiply(headView);
        Matrix.multiplyMV(camera, 0, modelViewProjection.getFloatValues(), 0, new float[]{0, 0, 0, 1.0f}, 0);
        // Pitch uses y against depth and yaw uses x against depth, both in radians.
        float pitch = (float) Math.atan2(camera[1], -camera[2]);
        float yaw = (float) Math.atan2(camera[0], -camera[2]);
        // Pitch must lie strictly between 0.5 and 0.78 rad, and yaw strictly between -0.72 and 0.7
        // rad; the yaw window is slightly asymmetric.
        boolean pitchInRange = pitch > 0.5f && pitch < 0.78f;
        boolean yawInRange = yaw < 0.7f && yaw > -0.72f;
        return pitchInRange && yawInRange;
    }

    /**
     * Sits at z -11.9, slightly farther than the buttons at -11.85, so the buttons draw in front
     * of it; it is not clickable, so gaze selection passes over it.
     */
    public void initToolBarBg() {

        mToolbarBgIV = new ImageView(0, -3.8f, -11.9f, 16, 1.6f, Vector3.Axis.Z, 1.0f, true, false, false);
        List<String> keys = new ArrayList<>();
        keys.add("tool_bar_bg");
        List<Bitmap> list = new ArrayList<>();
        list.add(BitmapUtil.getFontBitmap(" ", 30, Color.TRANSPARENT, 0x55000000));
        mToolbarBgIV.setTexture(keys, list, null);
        mToolbarBgIV.setTransparent(true);
        mToolbarBgIV.setClickable(false);
        basicViews.add(mToolbarBgIV);
    }


    /**
     * The name is read once here, so a name that changes after construction does not update this
     * texture.
     */
    private void initVideoName() {
        mVideoNameImage = new ImageView(0, 4, -11.85f, 16, 1, Vector3.Axis.Z, 1.0f, true, false, false);
        List<String> keys = new ArrayList<>();
        keys.add("video_name");
        List<Bitmap> list = new ArrayList<>();
        String videoName = mContext.getString(R.string.sn_vr);
        // Falls back to the R.string.sn_vr resource when there is no VideoControl or its name is
        // null or empty.
        if (mVideoControl != null && !TextUtils.isEmpty(mVideoControl.getVideoName())) {
            videoName = mVideoControl.getVideoName();
        }
        list.add(BitmapUtil.getVideoNameBitmap(videoName, 35, Color.WHITE, 0));
        mVideoNameImage.setTexture(keys, list, null);
        mVideoNameImage.setTransparent(true);
        mVideoNameImage.setClickable(false);
        basicViews.add(mVideoNameImage);

    }

    /**
     * Each button pairs its texture keys with resource ids by position, index 0 being the normal
     * image and index 1 the looked-at image. The bitmap argument is null because resource ids are
     * supplied instead.
     */
    private void initBack() {
        mBackBtn = new Button(-7.3f, -4, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 2.0f, true, false, false);
        mBackBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_BACK, null);
                }
            }
        });
        List<String> keys = new ArrayList<>();
        keys.add("back_normal");
        keys.add("back_look_at");
        int resArray[] = {R.drawable.back_normal, R.drawable.back_look_at};
        mBackBtn.setTexture(keys, null, resArray);
        mBackBtn.setTransparent(true);
        basicViews.add(mBackBtn);
    }

    /**
     * The toggle's on state sends pause and its off state sends play, and both are skipped when
     * VideoControl is null.
     */
    private void initPlayAndPause() {
        ToggleButton.ToggleButtonSwitchListener switchListener = new ToggleButton.ToggleButtonSwitchListener() {
            @Override
            public void switchOn() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_PAUSE_VIDEO, null);
                }
            }

            @Override
            public void switchOff() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_PLAY_VIDEO, null);
                }
            }
        };
        playAndPauseButton = new ToggleButton(0, -4, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 2.0f, true, false, false);
        playAndPauseButton.setSwitchListener(switchListener);
        // Four keys pair with four drawables by index: the pause normal and look-at images first,
        // then the play normal and look-at images.
        List<String> keys = new ArrayList<>();
        keys.add("pause_normal");
        keys.add("pause_look_at");
        keys.add("play_normal");
        keys.add("play_look_at");
        int resArray[] = {R.drawable.pause_normal, R.drawable.pause_look_at, R.drawable.play_normal, R.drawable.play_look_at};
        playAndPauseButton.setTexture(keys, null, resArray);
        playAndPauseButton.setTransparent(true);
        basicViews.add(playAndPauseButton);
    }

    /**
     * Previous and next sit symmetrically at x -1.2 and 1.2 around play/pause at x 0.
     */
    private void initPrevious() {
        mPreviousBtn = new Button(-1.2f, -4, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 2.0f, true, false, false);
        mPreviousBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_PREVIOUS_VIDEO, null);
                }
            }
        });
        List<String> keys = new ArrayList<>();
        keys.add("previous_normal");
        keys.add("previous_look_at");
        int resArray[] = {R.drawable.previous_normal, R.drawable.previous_look_at};
        mPreviousBtn.setTexture(keys, null, resArray);
        mPreviousBtn.setTransparent(true);
        basicViews.add(mPreviousBtn);
    }

    private void initNext() {
        mNextBtn = new Button(1.2f, -4, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 2.0f, true, false, false);
        mNextBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_NEXT_VIDEO, null);
                }
            }
        });
        List<String> keys = new ArrayList<>();
        keys.add("next_normal");
        keys.add("next_look_at");
        int resArray[] = {R.drawable.next_normal, R.drawable.next_look_at};
        mNextBtn.setTexture(keys, null, resArray);
        mNextBtn.setTransparent(true);
        basicViews.add(mNextBtn);
    }


    /**
     * The volume listener changes the level, then shows the indicator texture whose index equals
     * the control's current step, and restarts the 3000 ms hide. Example: clicks at 0 s and 1 s
     * leave the indicator visible until 4 s.
     */
    private void initReduceAudio() {
        mReduceAudioBtn = new Button(5.0f, -4, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 2.0f, true, false, false);
        mReduceAudioBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                if (mAudioControl != null) {
                    mAudioControl.reduceAudio();

                    // The step indexes directly into the 16 textures built in initAudioDisplay, so
                    // it must stay within 0..15.
                    int currentStep = mAudioControl.getCurrentStep();
                    mDisplayAudioIV.refreshTexture(currentStep);
                    mDisplayAudioIV.setVisible(true);
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 3000);
                }
            }
        });
        List<String> keys = new ArrayList<>();
        keys.add("reduce_audio_normal");
        keys.add("reduce_audio_look_at");
        int resArray[] = {R.drawable.reduce_audio_normal, R.drawable.reduce_audio_look_at};
        mReduceAudioBtn.setTexture(keys, null, resArray);
        mReduceAudioBtn.setTransparent(true);
        basicViews.add(mReduceAudioBtn);
    }

    /**
     * Mirrors initReduceAudio except that it raises the level; both share mRunnable, so clicking
     * either one postpones the hide.
     */
    private void initIncreaseAudio() {
        mIncreaseAudioBtn = new Button(6.2f, -4, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 2.0f, true, false, false);
        mIncreaseAudioBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                if (mAudioControl != null) {
                    mAudioControl.increaseAudio();

                    int currentStep = mAudioControl.getCurrentStep();
                    mDisplayAudioIV.refreshTexture(currentStep);
                    mDisplayAudioIV.setVisible(true);
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 3000);

                }
            }
        });
        List<String> keys = new ArrayList<>();
        keys.add("increase_audio_normal");
        keys.add("increase_audio_look_at");
        int resArray[] = {R.drawable.increase_audio_normal, R.drawable.increase_audio_look_at};
        mIncreaseAudioBtn.setTexture(keys, null, resArray);
        mIncreaseAudioBtn.setTransparent(true);
        basicViews.add(mIncreaseAudioBtn);
    }

    /**
     * Builds 16 entries, where key "audio_display_i" pairs with the volume bitmap for step i, for
     * i from 0 to 15. It starts hidden and unclickable and appears only after a volume click.
     */
    private void initAudioDisplay() {
        mDisplayAudioIV = new ImageView(5.5f, -2.3f, -11.85f, 1, 1, Vector3.Axis.Z, 2.0f, true, false, false);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i <= 15; i++) {
            keys.add("audio_display_" + i);
        }
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i <= 15; i++) {
            list.add(BitmapUtil.createVolume(mContext, i, true));
        }
        mDisplayAudioIV.setTexture(keys, list, null);
        mDisplayAudioIV.setTransparent(true);
        mDisplayAudioIV.setVisible(false);
        mDisplayAudioIV.setClickable(false);
        basicViews.add(mDisplayAudioIV);
    }

    /**
     * Opening the panel leaves the control bar up, because renderer stops hiding the bar while
     * mSettingVisible is true.
     */
    private void initSettingBtn() {
        mSettingBtn = new Button(7.3f, -4, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 2.0f, true, false, false);
        mSettingBtn.setAlpha(0);
        mSettingBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                settingVisible(true);
            }
        });
        List<String> keys = new ArrayList<>();
        keys.add("setting_normal");
        keys.add("setting_look_at");
        int resArray[] = {R.drawable.setting_normal, R.drawable.setting_look_at};
        mSettingBtn.setTexture(keys, null, resArray);
        mSettingBtn.setTransparent(true);
        basicViews.add(mSettingBtn);
    }

    /**
     * The label and two toggles act as a pair: switching one on sends its decoding key code and
     * forces the other off. switchOff is empty, so it makes no difference whether
     * setToggleOn(false) fires the listener, and no callback loop can form. Neither toggle is set
     * on here.
     */
    private void initDecode() {
        //解码样式图标
        mDecodingStyleIv = new ImageView(-2.2f, 1, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> keys = new ArrayList<>();
        keys.add("encoding_style");
        List<Bitmap> list = new ArrayList<>();
        list.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.encoding_style), 37, Color.WHITE, START_FOUR_FONT, 0, false));
        mDecodingStyleIv.setTexture(keys, list, null);
        mDecodingStyleIv.setTransparent(true);
        mDecodingStyleIv.setClickable(false);
        basicViews.add(mDecodingStyleIv);

        //硬解按钮
        mHardwareDecodingTbtn = new ToggleButton(-0.5f, 1, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> hdkeys = new ArrayList<>();
        hdkeys.add("hardware_decode_off_0");
        hdkeys.add("hardware_decode_off_1");
        hdkeys.add("hardware_decode_on_0");
        hdkeys.add("hardware_decode_on_1");
        // Bitmaps pair with the keys above by index: the first two are drawn on a
        // COLOR_TRANSPARENT background and the last two on COLOR_YELLOW, with RED text in the
        // second and fourth.
        List<Bitmap> hbList = new ArrayList<>();
        hbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.hardware_decode), 36, Color.WHITE, START_THREE_FONT, COLOR_TRANSPARENT, false));
        hbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.hardware_decode), 36, Color.RED, START_THREE_FONT, COLOR_TRANSPARENT, false));
        hbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.hardware_decode), 36, COLOR_BLACK, START_THREE_FONT, COLOR_YELLOW, false));
        hbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.hardware_decode), 36, Color.RED, START_THREE_FONT, COLOR_YELLOW, false));
        mHardwareDecodingTbtn.setTexture(hdkeys, hbList, null);
        mHardwareDecodingTbtn.setSwitchListener(new ToggleButton.ToggleButtonSwitchListener() {
            @Override
            public void switchOn() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_HARDWARE_DECODING, null);
                    // This only runs when VideoControl is non-null, so with no control, tapping
                    // leaves both toggles unchanged by this code.
                    mSoftDecodingTbtn.setToggleOn(false);
                }
            }

            @Override
            public void switchOff() {
            }
        });
        mHardwareDecodingTbtn.setTransparent(true);
        basicViews.add(mHardwareDecodingTbtn);

        //软解按钮
        mSoftDecodingTbtn = new ToggleButton(0.8f, 1, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> sdkeys = new ArrayList<>();
        sdkeys.add("soft_decode_on_0");
        sdkeys.add("soft_decode_on_1");
        sdkeys.add("soft_decode_off_0");
        sdkeys.add("soft_decode_off_1");
        List<Bitmap> sbList = new ArrayList<>();
        sbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.software_decode), 36, Color.WHITE, START_THREE_FONT, COLOR_TRANSPARENT, false));
        sbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.software_decode), 36, Color.RED, START_THREE_FONT, COLOR_TRANSPARENT, false));
        sbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.software_decode), 36, Color.WHITE, START_THREE_FONT, COLOR_YELLOW, false));
        sbList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.software_decode), 36, Color.RED, START_THREE_FONT, COLOR_YELLOW, false));
        mSoftDecodingTbtn.setTexture(sdkeys, sbList, null);
        mSoftDecodingTbtn.setSwitchListener(new ToggleButton.ToggleButtonSwitchListener() {
            @Override
            public void switchOn() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_SOFTWARE_DECODING, null);
                    mHardwareDecodingTbtn.setToggleOn(false);
                }
            }

            @Override
            public void switchOff() {
            }
        });
        mSoftDecodingTbtn.setTransparent(true);
        basicViews.add(mSoftDecodingTbtn);
    }

    /**
     * Normal, high and extra-high definition form a three-way exclusive group: each switchOn sends
     * its key code and turns the other two toggles off. Empty switchOff handlers mean turning a
     * toggle off never sends anything.
     */
    private void initDefinition() {
        //清晰度图标
        mDefinitionIv = new ImageView(-2.2f, 0.1f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> keys = new ArrayList<>();
        keys.add("definition_level");
        List<Bitmap> list = new ArrayList<>();
        list.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.definition), 37, Color.WHITE, START_FOUR_FONT, 0, false));
        mDefinitionIv.setTexture(keys, list, null);
        mDefinitionIv.setTransparent(true);
        mDefinitionIv.setClickable(false);
        basicViews.add(mDefinitionIv);

        //标清按钮
        mNormalDefinitionTBtn = new ToggleButton(-0.5f, 0.1f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> ndkeys = new ArrayList<>();
        ndkeys.add("normal_definition_off_0");
        ndkeys.add("normal_definition_off_1");
        ndkeys.add("normal_definition_on_0");
        ndkeys.add("normal_definition_on_1");
        List<Bitmap> nList = new ArrayList<>();
        nList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.normal_definition), 36, Color.WHITE, START_TWO_FONT, COLOR_TRANSPARENT, false));
        nList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.normal_definition), 36, Color.RED, START_TWO_FONT, COLOR_TRANSPARENT, false));
        nList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.normal_definition), 36, COLOR_BLACK, START_TWO_FONT, COLOR_YELLOW, false));
        nList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.normal_definition), 36, Color.RED, START_TWO_FONT, COLOR_YELLOW, false));
        mNormalDefinitionTBtn.setTexture(ndkeys, nList, null);
        mNormalDefinitionTBtn.setSwitchListener(new ToggleButton.ToggleButtonSwitchListener() {
            @Override
            public void switchOn() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_NORMAL_DEFINITION, null);
                    // Both siblings are cleared so that at most one definition toggle stays on
                    // after this listener runs.
                    mHighDefinitionTbtn.setToggleOn(false);
                    mXHighDefinitionTbtn.setToggleOn(false);
                }
            }

            @Override
            public void switchOff() {
            }
        });
        mNormalDefinitionTBtn.setTransparent(true);
        basicViews.add(mNormalDefinitionTBtn);

        //高清
        mHighDefinitionTbtn = new ToggleButton(0.8f, 0.1f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> hdkeys = new ArrayList<>();
        hdkeys.add("high_definition_off_0");
        hdkeys.add("high_definition_off_1");
        hdkeys.add("high_definition_on_0");
        hdkeys.add("high_definition_on_1");
        List<Bitmap> hList = new ArrayList<>();
        hList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.high_definition), 36, Color.WHITE, START_TWO_FONT, COLOR_TRANSPARENT, false));
        hList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.high_definition), 36, Color.RED, START_TWO_FONT, COLOR_TRANSPARENT, false));
        hList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.high_definition), 36, COLOR_BLACK, START_TWO_FONT, COLOR_YELLOW, false));
        hList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.high_definition), 36, Color.RED, START_TWO_FONT, COLOR_YELLOW, false));
        mHighDefinitionTbtn.setTexture(hdkeys, hList, null);
        mHighDefinitionTbtn.setSwitchListener(new ToggleButton.ToggleButtonSwitchListener() {
            @Override
            public void switchOn() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_HIGH_DEFINITION, null);
                    mNormalDefinitionTBtn.setToggleOn(false);
                    mXHighDefinitionTbtn.setToggleOn(false);
                }
            }

            @Override
            public void switchOff() {
            }
        });
        mHighDefinitionTbtn.setTransparent(true);
        basicViews.add(mHighDefinitionTbtn);

        //超清
        mXHighDefinitionTbtn = new ToggleButton(2.2f, 0.1f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> xhdkeys = new ArrayList<>();
        xhdkeys.add("high_definition_iff_0");
        xhdkeys.add("xhigh_definition_off_1");
        xhdkeys.add("xhigh_definition_on_0");
        xhdkeys.add("xhigh_definition_on_1");
        List<Bitmap> xhList = new ArrayList<>();
        xhList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.x_high_definition), 36, Color.WHITE, START_TWO_FONT, COLOR_TRANSPARENT, false));
        xhList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.x_high_definition), 36, Color.RED, START_TWO_FONT, COLOR_TRANSPARENT, false));
        xhList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.x_high_definition), 36, COLOR_BLACK, START_TWO_FONT, COLOR_YELLOW, false));
        xhList.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.x_high_definition), 36, Color.RED, START_TWO_FONT, COLOR_YELLOW, false));
        mXHighDefinitionTbtn.setTexture(xhdkeys, xhList, null);
        mXHighDefinitionTbtn.setSwitchListener(new ToggleButton.ToggleButtonSwitchListener() {
            @Override
            public void switchOn() {
                if (mVideoControl != null) {
                    mVideoControl.onClick(VideoControl.KEYCODE_XHIGH_DEFINITION, null);
                    mNormalDefinitionTBtn.setToggleOn(false);
                    mHighDefinitionTbtn.setToggleOn(false);
                }
            }

            @Override
            public void switchOff() {

            }
        });
        mXHighDefinitionTbtn.setTransparent(true);
        basicViews.add(mXHighDefinitionTbtn);
    }

    /**
     * The brightness row is a label, minus and plus buttons, and a percentage readout between
     * them. Unlike the volume indicator, the readout has no auto-hide timer; its visibility
     * follows the settings panel.
     */
    private void initBrightness() {
        // 亮度图标
        mBrightnessIv = new ImageView(-2.2f, -0.7f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> keys = new ArrayList<>();
        keys.add("brightness");
        List<Bitmap> list = new ArrayList<>();
        list.add(BitmapUtil.getFontBitmap(mContext.getString(R.string.brightness), 37, Color.WHITE, START_FOUR_FONT, 0, false));
        mBrightnessIv.setTexture(keys, list, null);
        mBrightnessIv.setTransparent(true);
        mBrightnessIv.setClickable(false);
        basicViews.add(mBrightnessIv);

        // 减少亮度按钮
        mReduceBrightnessBtn = new Button(-0.5f, -0.7f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        mReduceBrightnessBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                if (mScreenBrightnessControl != null) {
                    mScreenBrightnessControl.reduceBrightness();
                    int currentStep = mScreenBrightnessControl.getCurrentStep();
                    // The step selects one of the 11 readout textures. Example: step 7 selects
                    // "brightness_display_7", whose bitmap reads "70%".
                    mDisplayBrightnessIV.refreshTexture(currentStep);
                }
            }
        });
        List<String> rb_keys = new ArrayList<>();
        rb_keys.add("reduce_brightness_normal");
        rb_keys.add("reduce_brightness_look_at");
        int rb_resArray[] = {R.drawable.reduce_brightness_normal, R.drawable.reduce_brightness_look_at};
        mReduceBrightnessBtn.setTexture(rb_keys, null, rb_resArray);
        mReduceBrightnessBtn.setTransparent(true);
        basicViews.add(mReduceBrightnessBtn);

        // 增加亮度按钮
        mIncreaseBrightnessBtn = new Button(2.2f, -0.7f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        mIncreaseBrightnessBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                if (mScreenBrightnessControl != null) {
                    mScreenBrightnessControl.increaseBrightness();
                    int currentStep = mScreenBrightnessControl.getCurrentStep();
                    mDisplayBrightnessIV.refreshTexture(currentStep);

                }
            }
        });
        List<String> ib_keys = new ArrayList<>();
        ib_keys.add("increase_brightness_normal");
        ib_keys.add("increase_brightness_look_at");
        int ib_resArray[] = {R.drawable.increase_brightness_normal, R.drawable.increase_brightness_look_at};
        mIncreaseBrightnessBtn.setTexture(ib_keys, null, ib_resArray);
        mIncreaseBrightnessBtn.setTransparent(true);
        basicViews.add(mIncreaseBrightnessBtn);

        // 亮度显示
        mDisplayBrightnessIV = new ImageView(0.8f, -0.7f, -11.85f, 1.2f, 0.7f, Vector3.Axis.Z, 1.5f, true, false, false);
        List<String> brightnessKeys = new ArrayList<>();
        // There are 11 keys, for steps 0..10, matching the 11 bitmaps produced by the loop below,
        // which counts 0, 10, …, 100.
        for (int i = 0; i <= 10; i++) {
            brightnessKeys.add("brightness_display_" + i);
        }
        List<Bitmap> brightnessBMs = new ArrayList<>();
        for (int i = 0; i <= 100; i += 10) {
            brightnessBMs.add(BitmapUtil.getFontBitmap(i + "%", 36, Color.WHITE, START_TWO_FONT, 0, false));
        }
        mDisplayBrightnessIV.setTexture(brightnessKeys, brightnessBMs, null);
        mDisplayBrightnessIV.setTransparent(true);
        mDisplayBrightnessIV.setClickable(false);
        basicViews.add(mDisplayBrightnessIV);

        // Shows the current brightness immediately, so the readout is correct the first time the
        // panel opens.
        int currentStep = mScreenBrightnessControl.getCurrentStep();
        mDisplayBrightnessIV.refreshTexture(currentStep);
    }

    /**
     * After the panel closes, the next renderer frame hides the control bar unless the head still
     * points at mControllIv.
     */
    private void initCloseSetting() {
        closeSettingBtn = new Button(2.5f, 1.7f, -11.85f, 0.5f, 0.5f, Vector3.Axis.Z, 1.2f, true, false, false);
        closeSettingBtn.setClickListener(new BasicView.ClickListener() {
            @Override
            public void click() {
                settingVisible(false);
            }
        });
        List<String> styleKeys = new ArrayList<>();
        styleKeys.add("setting_close_normal");
        styleKeys.add("setting_close_look_at");
        int eyesty_resArray[] = {R.drawable.setting_close_normal,
                R.drawable.setting_close_look_at};
        closeSettingBtn.setTexture(styleKeys, null, eyesty_resArray);
        closeSettingBtn.setTransparent(true);
        basicViews.add(closeSettingBtn);
    }

    /**
     * Drawn at z -11.9, behind the panel controls at -11.85, and unclickable, so it only darkens
     * the area behind the settings panel.
     */
    private void initSettingBg() {
        mSettingBgIv = new ImageView(0f, 0.5f, -11.9f, 6.5f, 4f, Vector3.Axis.Z, 0.0f, true, false, false);
        List<String> keys = new ArrayList<>();
        keys.add("setting_bg");
        List<Bitmap> list = new ArrayList<>();
        list.add(BitmapUtil.getFontBitmap(" ", 50, Color.RED, 0x55000000));
        mSettingBgIv.setTexture(keys, list, null);
        mSettingBgIv.setTransparent(true);
        mSettingBgIv.setClickable(false);
        basicViews.add(mSettingBgIv);
    }
    /**
     * A 0.01 by 0.01 quad at the origin with an empty-string bitmap, not clickable. Neither
     * visibility method touches it, so it keeps whatever visibility ImageView starts with.
     */
    private void initSolveIssue() {
        mSolveIssue = new ImageView(0f, 0, 0, 0.01f, 0.01f, Vector3.Axis.Z,
                0.0f, true,false,false);
        List<String> keys = new ArrayList<>();
        keys.add("solve_issue");
        List<Bitmap> list = new ArrayList<>();
        list.add(BitmapUtil.getFontBitmap("", 50, Color.RED, Color.WHITE));
        mSolveIssue.setTexture(keys, list, null);
        mSolveIssue.setClickable(false);
        basicViews.add(mSolveIssue);
    }
    /**
     * 显示或隐藏设置面板
     */
    private void settingVisible(boolean visible) {
        // The flag is read by renderer, which keeps the control bar from being hidden while the
        // panel is open.
        mSettingVisible = visible;
        mDecodingStyleIv.setVisible(visible);
        mHardwareDecodingTbtn.setVisible(visible);
        mSoftDecodingTbtn.setVisible(visible);
        mDefinitionIv.setVisible(visible);
        mNormalDefinitionTBtn.setVisible(visible);
        mHighDefinitionTbtn.setVisible(visible);
        mXHighDefinitionTbtn.setVisible(visible);
        mBrightnessIv.setVisible(visible);
        mReduceBrightnessBtn.setVisible(visible);
        mDisplayBrightnessIV.setVisible(visible);
        mIncreaseBrightnessBtn.setVisible(visible);
        closeSettingBtn.setVisible(visible);
        mSettingBgIv.setVisible(visible);
    }

    /**
     * This is called on every renderer frame, so these setVisible calls repeat per frame. The
     * focus point is shown or hidden together with the toolbar.
     */
    public void controlToolbarVisible(boolean visible) {
        mVRRenderer.showFocusPoint(visible);
        mControlToolbarVisible = visible;
        mToolbarBgIV.setVisible(visible);
        mVideoNameImage.setVisible(visible);
        mBackBtn.setVisible(visible);
        mPreviousBtn.setVisible(visible);
        playAndPauseButton.setVisible(visible);
        mNextBtn.setVisible(visible);
        mReduceAudioBtn.setVisible(visible);
        mIncreaseAudioBtn.setVisible(visible);
        mSettingBtn.setVisible(visible);
        mProgressBar.setVisible(visible);
        // Hiding the bar also hides the volume indicator. Showing the bar does not reveal it; only
        // volume clicks do.
        if (!visible) {
            mDisplayAudioIV.setVisible(false);
        }
    }

    /**
     * Called per frame. Looking at mControllIv always shows the bar. Looking away hides it only
     * while settings are closed, so with settings open the bar keeps its last state.
     */
    public void renderer() {
        if (isLookingControllIv(mVRRenderer.getHeadViewMatrix())) {
            controlToolbarVisible(true);
        } else {
            if (!mSettingVisible) {
                controlToolbarVisible(false);
            }
        }
        // Progress seeking runs only when some group is visible and checkLookAt returns false, so
        // gaze on another view takes priority over the progress bar.
        if ((mControlToolbarVisible || mSettingVisible) && !super.checkLookAt(mVRRenderer)) {
            checkProgressBar();
        }
    }
    /**
     * Timer.cancel discards the scheduled time update, and a cancelled Timer cannot be
     * rescheduled. Nothing here recreates it, so the time text stops refreshing for this instance.
     */
    public void cancelTimer(){
        if(progressTimer != null) {
            progressTimer.cancel();
        }
    }
    /**
     * These are public and non-final ints passed to BitmapUtil.getFontBitmap; reassigning one only
     * affects bitmaps built after the change.
     */
    public static int START_TWO_FONT = 40;
    public static int START_THREE_FONT = 20;
    public static int START_FOUR_FONT = 0;
    public static int COLOR_YELLOW = 0xffffc001;
    public static int COLOR_BLACK = 0xff555555;
    public static int COLOR_TRANSPARENT = 0x55000000;
    private Timer progressTimer;

    public List<BasicView> getBasicViews() {
        return basicViews;
    }

    /**
     * Gaze-dwell seek. While the gaze stays on the bar within 0.05 of where it started, a
     * countdown begins after 1 s and a seek fires at 3 s; drifting further or looking away resets
     * it. startTimer gets (3 − seconds) × 0.5, so at 1.5 s it gets 0.75 and at 2.5 s it gets 0.25.
     * It is called again on every frame past 1 s.
     */
    private void checkProgressBar() {
        if (isLookingAtProgress()) {
            mVRRenderer.showFocusPoint(false);
            Log.v("progress", "looked:"+currentLocationPercent);
            mProgressBar.updateProgressBar(getPlayPercent(), currentLocationPercent);
            long t = System.currentTimeMillis();
            // A value of -1 means no dwell is in progress, so this frame records the start time
            // and the gazed position.
            if (progressLookatLocationPercent == -1) {
                progressLookAtBegin = t;
                progressLookatLocationPercent = currentLocationPercent;
            } else {
                // Drift is measured against the dwell's starting position, not the previous frame,
                // so slow creep accumulates. Example: starting at 0.40, a gaze at 0.44 continues
                // the dwell, while 0.46 resets it.
                if (Math.abs(currentLocationPercent - progressLookatLocationPercent) < 0.05) {
                    long seconds = t - progressLookAtBegin;
                    if(seconds > 1000) {
                        mProgressBar.startTimer((3.0f - (float)(seconds)/1000)*0.5f);
                    }
                    // At 3000 ms or more, this seeks to the current gazed fraction and then resets
                    // both markers, so a further seek needs another full 3 s dwell.
                    if (seconds >= 3000) {
                        Log.d(TAG, "progress lookat remain");
                        mProgressBar.stopTimer();

                        HashMap data = new HashMap<>();
                        data.put("seek_to", currentLocationPercent);
                        mVideoControl.onClick(VideoControl.KEYCODE_SEEK_TO, data);
                        progressLookAtBegin = -1;
                        progressLookatLocationPercent = -1;
                    }
                } else {
                    // Resetting here means the next frame on the bar starts a fresh dwell from the
                    // new position.
                    mProgressBar.stopTimer();
                    progressLookatLocationPercent = -1;
                    progressLookAtBegin = -1;
                }
            }
        }else{
            // When not looking, the bar shows the played fraction for both arguments, so no
            // separate gaze marker is drawn.
            mVRRenderer.showFocusPoint(true);
            mProgressBar.stopTimer();
            double percent = getPlayPercent();
            mProgressBar.updateProgressBar(percent, percent);
            progressLookAtBegin = -1;
            progressLookatLocationPercent = -1;
        }
        // Runs on every call, whichever branch was taken, and uploads the time text that the timer
        // thread last prepared.
        mProgressBar.replaceTimeTexture(mVRRenderer.getTextureManager());

    }

    /**
     * -1 marks that no dwell is in progress; both fields are always reset together.
     */
    private long progressLookAtBegin = -1;
    private double progressLookatLocationPercent = -1;
    /**
     * Written only by isLookingAtProgress when the gaze is on the bar; otherwise it keeps the last
     * value computed.
     */
    private double currentLocationPercent;

    /**
     * Returns position over duration as a fraction from 0 to 1.
     */
    private double getPlayPercent() {
        long cur = mController.getCurrentPosition();
        long total = mController.getDuration();
        // Adding 0.0 forces floating-point division, so 30000 / 120000 gives 0.25 instead of
        // integer 0. A zero duration gives NaN or Infinity rather than an exception.
        return (cur + 0.0) / total;
    }

    /**
     * Transforms the bar's origin with the head matrix and tests it against a narrow pitch window
     * and a wider yaw window. As a side effect, it stores the gazed position along the bar.
     */
    private boolean isLookingAtProgress() {
        float[] camera = new float[4];
        Matrix.multiplyMV(camera, 0, mProgressBar.getMWithHeadMatrix(mVRRenderer.getHeadViewMatrix()).getFloatValues(), 0, new float[]{0, 0, 0, 1.0f}, 0);
        //判断是否在看该视图
        double yawLimit = 0.55;
        // atan2(0.075, 2) ≈ 0.0375 rad, so pitch must stay within about ±2.1 degrees, while yaw
        // may reach ±0.55 rad.
        double pitchLimit = Math.atan2(0.075f, 2);

        float pitch = (float) Math.atan2(camera[1], -camera[2]);
        float yaw = (float) Math.atan2(camera[0], -camera[2]);
        if (Math.abs(pitch) < Math.abs(pitchLimit) && Math.abs(yaw) < Math.abs(yawLimit)) {
            double k = Math.tan(yaw);
            // Equals 0.5 − tan(yaw)/1.1. Yaw 0 gives 0.5, yaw atan(0.55) ≈ 0.503 gives 0, and yaw
            // −0.503 gives 1. Yaw between 0.503 and the 0.55 limit yields values just outside
            // 0..1, for example about −0.057 at 0.55.
            currentLocationPercent = (1.1 - 2 * k) / 2.2;
        }

        // The same test is evaluated a second time for the return value, so the result matches
        // whether currentLocationPercent was updated.
        return Math.abs(pitch) < Math.abs(pitchLimit) && Math.abs(yaw) < Math.abs(yawLimit);
    }

}
