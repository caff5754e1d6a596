/*
 * Builds a gaze-driven toolbar for video playback. The constructor creates buttons and image
 * views, wires each button's listener to the supplied video or audio control, and appends the
 * views to the inherited basicViews list that checkLookAt scans. The volume buttons change the
 * level, show the volume display at the new step, and schedule it to hide three seconds later on a
 * main-looper Handler. The order of the adds decides which view wins when several are looked at,
 * because checkLookAt stops at the first match.
 */
package com.mivaro.primitives.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import org.rajawali3d.math.vector.Vector3;
import com.mivaro.playerSdk.R;
import com.mivaro.util.BitmapUtil;
import com.mivaro.vr.control.AudioControl;
import com.mivaro.vr.control.VideoControl;

import java.util.ArrayList;
import java.util.List;

public class VRToolbarWindow extends ToolbarWindow {

	private static final String TAG = "VRToolbarWindow";

	private VideoControl mVideoControl;
	private AudioControl mAudioControl;
	private Button mBackBtn;
	private Button mIncreaseAudioBtn;
	private Button mReduceAudioBtn;
	private ImageView mDisplayAudioIV;
	private ToggleButton playAndPauseButton;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Hides the volume display. Both volume buttons post it with a delay.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mDisplayAudioIV.setVisible(false);
		}
	};

	public VRToolbarWindow(VideoControl videoControl, AudioControl audioControl, Context context) {
		this(videoControl, audioControl, context, true);
	}

	public VRToolbarWindow(VideoControl videoControl, AudioControl audioControl, Context context, boolean canPlay) {
		mContext = context;
		this.mVideoControl = videoControl;
		this.mAudioControl = audioControl;
		this.basicViews = new ArrayList<BasicView>();
		// Bound to the main looper, so the delayed hide runs on the main thread. The buttons post
		// mRunnable rather than sending messages, so handleMessage only runs for messages sent to
		// this handler directly.
		mHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mDisplayAudioIV.setVisible(false);
			}
		};
		// Without canPlay no toggle is added, and the list starts with the increase button. After
		// it come the reduce button, the display and the last view.
		if (canPlay) {
			initPlayAndPause();
		}

		initIncreaseAudio();

		initReduceAudio();

		initAudioDisplay();

		initLastView();
	}

	private void initBack() {
		mBackBtn = new Button(-1.5F, -8F, 0.0F, 0.8F, 0.8F, Vector3.Axis.Y, 5F, true, false, false);
		mBackBtn.setClickListener(new BasicView.ClickListener() {
			@Override
			public void click() {
				if (null != mVideoControl) {
					mVideoControl.onClick(VideoControl.KEYCODE_BACK, null);
				}
			}
		});
		// Texture names and drawable IDs line up by index: the normal image first, the look-at
		// image second.
		List<String> textures = new ArrayList<String>();
		textures.add("back_normal");
		textures.add("back_look_at");
		int[] textureIDs = new int[2];
		textureIDs[0] = R.drawable.back_normal;
		textureIDs[1] = R.drawable.back_look_at;
		mBackBtn.setTexture(textures, null, textureIDs);
		mBackBtn.setTransparent(true);
		basicViews.add(mBackBtn);
	}

	private void initPlayAndPause() {
		// switchOn sends the pause key and switchOff sends the play key to the video control. A
		// null control makes both do nothing.
		ToggleButton.ToggleButtonSwitchListener toggleButtonSwitchListener = new ToggleButton.ToggleButtonSwitchListener() {
			@Override
			public void switchOn() {
				if (null != mVideoControl) {
					mVideoControl.onClick(VideoControl.KEYCODE_PAUSE_VIDEO, null);
				}
			}

			@Override
			public void switchOff() {
				if (null != mVideoControl) {
					mVideoControl.onClick(VideoControl.KEYCODE_PLAY_VIDEO, null);

				}
			}
		};
		playAndPauseButton = new ToggleButton(-1F, -8F, 0.0F, 0.8F, 0.8F, Vector3.Axis.Y, 3F, true, false, false);
		playAndPauseButton.setSwitchListener(toggleButtonSwitchListener);
		// Names and IDs line up by index: the pause pair first, then the play pair.
		List<String> textures = new ArrayList<String>();
		textures.add("pause_normal");
		textures.add("pause_look_at");
		textures.add("play_normal");
		textures.add("play_look_at");
		int[] textureIDs = new int[4];
		textureIDs[0] = R.drawable.pause_normal;
		textureIDs[1] = R.drawable.pause_look_at;
		textureIDs[2] = R.drawable.play_normal;
		textureIDs[3] = R.drawable.play_look_at;
		playAndPauseButton.setTexture(textures, null, textureIDs);
		playAndPauseButton.setTransparent(true);
		basicViews.add(playAndPauseButton);
	}

	private void initReduceAudio() {
		mReduceAudioBtn = new Button(0F, -8F, 0.0F, 0.8F, 0.8F, Vector3.Axis.Y, 3F, true, false, false);
		mReduceAudioBtn.setClickListener(new BasicView.ClickListener() {
			@Override
			public void click() {
				if (null != mAudioControl) {
					mAudioControl.reduceAudio();
					int step = mAudioControl.getCurrentStep();
					mDisplayAudioIV.refreshTexture(step);
					mDisplayAudioIV.setVisible(true);
					// Removing the pending hide before posting restarts the countdown. The display
					// then stays up three seconds after the last press, not the first.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 3 * 1000);
				}
			}
		});
		List<String> textures = new ArrayList<String>();
		textures.add("reduce_audio_normal");
		textures.add("reduce_audio_look_at");
		int[] textureIDs = new int[2];
		textureIDs[0] = R.drawable.reduce_audio_normal;
		textureIDs[1] = R.drawable.reduce_audio_look_at;
		mReduceAudioBtn.setTexture(textures, null, textureIDs);
		mReduceAudioBtn.setTransparent(true);
		basicViews.add(mReduceAudioBtn);
	}

	private void initIncreaseAudio() {
		mIncreaseAudioBtn = new Button(1F, -8F, 0.0F, 0.8F, 0.8F, Vector3.Axis.Y, 3F, true, false, false);
		mIncreaseAudioBtn.setClickListener(new BasicView.ClickListener() {
			@Override
			public void click() {
				if (null != mAudioControl) {
					// Same as the reduce handler, including the restartable three-second hide,
					// except that it raises the level.
					mAudioControl.increaseAudio();
					int step = mAudioControl.getCurrentStep();
					mDisplayAudioIV.refreshTexture(step);
					mDisplayAudioIV.setVisible(true);
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 3 * 1000);
				}
			}
		});
		List<String> textures = new ArrayList<String>();
		textures.add("increase_audio_normal");
		textures.add("increase_audio_look_at");
		int[] textureIDs = new int[2];
		textureIDs[0] = R.drawable.increase_audio_normal;
		textureIDs[1] = R.drawable.increase_audio_look_at;
		mIncreaseAudioBtn.setTexture(textures, null, textureIDs);
		mIncreaseAudioBtn.setTransparent(true);
		basicViews.add(mIncreaseAudioBtn);
	}

	/**
	 * 初始化改变音量后的显示
	 *
	 */
	private void initAudioDisplay() {
		mDisplayAudioIV = new ImageView(2.8F, -8F, -0.3F, 1.6F, 1.6F, Vector3.Axis.Y, 3F, true, false, false);
		List<String> displayTextures = new ArrayList<String>();
		// Builds 16 entries, audio_display_0 through audio_display_15, each with a bitmap
		// generated for that step. textureIDs is null because the bitmaps supply the images.
		for (int i = 0; i <= 15; i++) {
			displayTextures.add("audio_display_"+i);
		}
		List<Bitmap> displayBitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i <= 15; i++) {
			displayBitmaps.add(BitmapUtil.createVolume(mContext, i, false));
		}
		mDisplayAudioIV.setTexture(displayTextures, displayBitmaps, null);
		mDisplayAudioIV.setTransparent(true);
		mDisplayAudioIV.setVisible(false);
		// Not clickable, so checkLookAt never refreshes or selects it. Only the volume handlers
		// change its texture and visibility.
		mDisplayAudioIV.setClickable(false);
		basicViews.add(mDisplayAudioIV);
	}

	private void initLastView() {
		// Added after every other view, so checkLookAt tests it last. Its texture comes from a
		// generated bitmap, and unlike the other views it is not transparent.
		ImageView lastView = new ImageView(0F, -5f, 0F, 0.01F, 0.01F, Vector3.Axis.Y, 1F, true, false, false);
		List<String> textures = new ArrayList<String>();
		textures.add("last_view");
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Bitmap bm = BitmapUtil.getFontBitmap("", 50, Color.RED, Color.TRANSPARENT);
		bitmaps.add(bm);
		lastView.setTexture(textures, bitmaps, null);
		lastView.setTransparent(false);
		basicViews.add(lastView);
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers alter what checkLookAt scans.
	 */
	public List<BasicView> getBasicViews() {
		return basicViews;
	}
}
