/*
 * Plays one media URI through an IjkMediaPlayer that draws into a SurfaceRenderView inside this
 * frame layout, and reports progress to an IStatusListener as numeric codes (1, 5, 6, 7).
 * setUriAndType stores the URI and online flag and builds the surface. When that surface is
 * created, its holder callback calls startToPlay, which creates the player and prepares it
 * asynchronously. VideoPreparedListener then starts playback, sizes the surface and starts the
 * timers. Completion, error and buffering callbacks show the waiting hint or the error through
 * VideoViewErrorStatus, or restart the player inside a 30 s retry window. Host lifecycle calls
 * move the output between the embedded surface and a floating window added through the
 * WindowManager.
 */
package com.mivaro.mobile.snlive.widget.videoview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.model.UploadPauseData;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.widget.SNPassEventRelativeLayout;

import java.io.IOException;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoView extends FrameLayout {
	public static final int TEST = 0;
	/** 自动重连的时间窗口 */
	private static final int AUTO_RETRY_TIME_PERIOD = 30 * 1000; // 30s

	public static final String HIDE_END_VIEW_ACTION = "com.snlive.hide_endview";
	private static final String TAG = "VideoView";

	private TextView mCurDurationView = null;
	private Handler mDialogHandler = new Handler();

	private boolean mEnableUpdateProgress = true;
	/**
	 * Position in ms to seek to after the next prepare. It is set by a seek-bar drag, by an error
	 * on flag 0, or by an early end on demand, and reset to 0 when playback is treated as
	 * finished.
	 */
	private long mPosition = 0;
	/**
	 * Last value returned by show_tip_ui; -1 means there is no previous value to clamp against.
	 */
	private int mLastPercent = -1;
	/** 在线标志: 0 直播结束， 1 直播进行中， 3主播离开 */
	private int mOnlineFlag;
	/**
	 * False only when setUriAndType received flag 0. notifyLiveEnd later changes the flag but not
	 * this field, so flag 0 with this true marks a stream that was live when it was set up.
	 */
	private boolean mIsLive;
	private IjkMediaPlayer mPlayer = null;
	private String mUri;
	private boolean mUseMediaCodec;
	private FrameLayout mGLViewContainer;
	private SeekBar mSeekBar;
	private boolean isStopPlayer = false;
	/**
	 * Set by pause and cleared by resume, so each call acts only once.
	 */
	private boolean isPausePlayer = false;
	/**
	 * Holder of whichever surface currently receives video, embedded or floating. toSmall and
	 * toLarge swap it, and the surface callbacks compare incoming holders against it.
	 */
	private SurfaceHolder mSurfaceHolder;
	private SurfaceRenderView mSurfaceView;
	private boolean mIsSmallMode = false;
	private boolean mEnableDebugInfo = false;
	private boolean mIsForeground = true;
	private boolean mIsFinishing = false;
	private Context context;
	private ViewStub mErrorStub;
	private TextView mErrTxt;
	private View mErrorView;
	private TextView mTvInfo;
	private IStatusListener mStatusListener;
	private WindowManager mWm;
	/**
	 * -1 means no failure is pending. Otherwise it holds the wall-clock ms of the first failure in
	 * the current retry attempt.
	 */
	private long mRetryStartTime = -1;
	/**
	 * Runs the progress, debug-info and pause-upload runnables; destroy removes all three from it.
	 */
	private Handler mTimerHandler = new Handler();
	private SNPassEventRelativeLayout mFrontView;
	private IAppBackgroundStrategy mAppBackgroundStrategy;
	private ISmallWindowStrategy mISmallWindowStrategy;
	private VideoViewErrorStatus mVideoViewErrorStatus;
	private UploadPauseData mUploadPauseData;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		// Inflation must come before initView, which looks up the inflated children by id.
		LayoutInflater.from(getContext()).inflate(R.layout.videoview, this);
		mWm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered for as long as the view is attached, paired with the unregister in
		// onDetachedFromWindow.
		getContext().registerReceiver(connectionReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(connectionReceiver);
	}

	/**
	 * Restarts playback when connectivity changes, but only for a live stream with flag 1 and an
	 * existing player inside the retry window. With mRetryStartTime at -1, now minus -1 is far
	 * above 30000, so no restart happens unless a failure is pending.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isNetworkAvailable = isNetworkAvailable();
			long now = System.currentTimeMillis();
			if (isNetworkAvailable && mIsLive
					&& mOnlineFlag == 1 && (null != mPlayer)
					&& (now - mRetryStartTime) <= AUTO_RETRY_TIME_PERIOD) {
				destroy();
				startToPlay();
			}
		}
	};

	public void setAppBackgroundStrategy(IAppBackgroundStrategy strategy) {
		mAppBackgroundStrategy = strategy;
		// The strategy must be non-null; it reports background and foreground changes back through
		// mAppBackgroundListener.
		strategy.setListener(mAppBackgroundListener);
	}

	public IAppBackgroundStrategy getAppBackgroundStrategy() {
		return mAppBackgroundStrategy;
	}

	private IAppBackgroundStrategy.IAppBackgroundListener mAppBackgroundListener =
		new IAppBackgroundStrategy.IAppBackgroundListener() {

		@Override
		public void onAppInBackgroud(boolean isTop) {
			mIsForeground = false;
			if (mIsSmallMode) {
				toLarge();
				mIsSmallMode = false;
			}
		}

		@Override
		public void onAppInForeground(boolean isTop) {
			mIsForeground = true;
			if (isTop && mIsSmallMode) {
				toLarge();
				mIsSmallMode = false;
			}
		}
	};

	public void setISmallWindowStrategy(ISmallWindowStrategy mISmallWindowStrategy) {
		this.mISmallWindowStrategy = mISmallWindowStrategy;
	}

	/**
	 * While the user drags the thumb, automatic progress updates are off. They resume on seek
	 * completion or on the next onPrepared.
	 */
	public void setmSeekBar(SeekBar mSeekBar)
	{
		this.mSeekBar = mSeekBar;
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser)
			{
				if(mCurDurationView != null)
				{
					// Rounds ms to the nearest second. For example, 3725400 ms gives 3725 s, which
					// is 62 min 5 s, then 1 h 2 min, shown as "01:02:05".
					int total_second = (int) (progress / 1000.0f + 0.5f), total_minute = total_second / 60, total_hour = 0;
					total_second %= 60;
					if (total_minute >= 60) {
						total_hour = total_minute / 60;
						total_minute %= 60;
					}

					String strHou = String.format(Locale.CHINA, "%02d", total_hour);
					String strMin = String.format(Locale.CHINA, "%02d", total_minute);
					String strSec = String.format(Locale.CHINA, "%02d", total_second);
					mCurDurationView.setText(strHou + ":" + strMin + ":" + strSec);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				mEnableUpdateProgress = false;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if(mPlayer != null)
				{
					// A drop at or past the duration counts as the end: status 7 is sent, the
					// position is reset and everything is torn down. Any other position is passed
					// to seekTo.
					int ms = seekBar.getProgress();
					mPosition = ms;
					SNLog.d(TAG, "onStopTrackingTouch ms = " + ms + ", total = " + mPlayer.getDuration());
					if(mPosition >= mPlayer.getDuration()){
						if (null != mStatusListener){
							mStatusListener.notifyStatus(7);
						}
						mPosition = 0;
						onDestroy();
					}else{
						mPlayer.seekTo(ms);
					}
				}
			}
		});
	}

	public void setCurrentTime(TextView view)
	{
		mCurDurationView = view;
	}

	public boolean isPlayerPaused()
	{
		return isPausePlayer;
	}

	private boolean isNetworkAvailable() {
		// Uses the active network only; returns false when there is none or it is not connected.
		ConnectivityManager connectMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	public void pause()
	{
		if (!isStopPlayer && !isPausePlayer && mPlayer != null)
		{
			mPlayer.pause();
			isPausePlayer = true;
		}
	}

	/**
	 * Switches to the floating window unless already small, in the background, or finishing.
	 * mIsSmallMode becomes true even when toSmall does nothing because there is no player.
	 */
	public void onStop()
	{
		if (!mIsSmallMode && mIsForeground && !mIsFinishing) {
			toSmall();
			mIsSmallMode = true;
		}
	}

	public void onFinishing() {
		// Never cleared in this class, so after this call onStop no longer opens the floating
		// window.
		mIsFinishing = true;
	}

	public void onResume()
	{
		if (mIsSmallMode) {
			toLarge();
			mIsSmallMode = false;
		}
	}

	public void resume()
	{
		if (mPlayer != null && !isStopPlayer && isPausePlayer) {
			isPausePlayer = false;
			mPlayer.start();
		}
	}

	/**
	 * Full teardown. It goes beyond destroy by unhooking the surface callback, so a later surface
	 * creation will not restart playback. It also removes the floating window if it is showing and
	 * drops the background strategy.
	 */
	public void onDestroy()
	{
		destroy();

		if (null != mSurfaceHolder) {
			mSurfaceHolder.removeCallback(mSurfaceHolderCB);
		}
		if(mFloatView != null) {
			if (mIsSmallMode) {
				mWm.removeView(mFloatView);
			}

			mFloatView.setCloseBtnListener(null);
			mFloatView.setOnClickListener(null);
			mFloatView = null;
		}
		mAppBackgroundStrategy = null;
	}

	/**
	 * Releases the player and cancels all timers, but keeps the surface and its callback. The
	 * retry paths rely on this so startToPlay can build a new player on the same surface.
	 */
	private void destroy() {
		SNLog.d(TAG, "AudioRender: stop play");
		if(mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mTimerHandler.removeCallbacks(mRunnable);
		mTimerHandler.removeCallbacks(mInfoRunnable);
		mTimerHandler.removeCallbacks(mUploadPauseDataRunnable);
	}

	/**
	 * Must be called before playback. It builds a fresh surface, and playback actually begins when
	 * that surface's surfaceCreated calls startToPlay.
	 */
	public void setUriAndType(String uri, int onlineFlag)
	{
		mUri = uri;
		mOnlineFlag = onlineFlag;

		initSurface();

		showDialogDelay(R.string.snlive_live_status_waiting, 0);
		if(null != mStatusListener){
			mStatusListener.notifyStatus(5);
		}
		if (mOnlineFlag == 0) {
			mIsLive = false;
		} else {
			mIsLive = true;
		}
	}

	public void setStatusListener(IStatusListener statusListener) {
		mStatusListener = statusListener;
	}

	public void setmFrontView(SNPassEventRelativeLayout mFrontView) {
		this.mFrontView = mFrontView;
	}

	public void setUploadPauseData(UploadPauseData data) {
		mUploadPauseData = data;
	}

	/**
	 * Returns true whenever the URI is non-empty, even if setDataSource throws an IOException,
	 * which is only printed. A new player is built only when none exists, using mSurfaceHolder set
	 * by initSurface. The listeners are attached once per player.
	 */
	public boolean startToPlay()
	{
		boolean ret = false;

		if(!TextUtils.isEmpty(mUri))
		{
			showDialogDelay(R.string.snlive_live_status_waiting, 0);
			SNLog.d(TAG, "start play.");
			if(mPlayer == null) {
				mPlayer = new IjkMediaPlayer();
				mPlayer.setSurface(mSurfaceHolder.getSurface());
				mPlayer.setOnlineFlag(mOnlineFlag);

				mUseMediaCodec = getContext().getResources().getBoolean(R.bool.use_mediacodec);
				mPlayer.setUseMediaCodec(mUseMediaCodec);

				mPlayer.setOnBufferingUpdateListener(new VideoBufferUpdatelistener());
				mPlayer.setOnErrorListener(new VideoErrorListener());
				mPlayer.setOnInfoListener(new VideoInfolistener());
				mPlayer.setOnCompletionListener(new VideoCompletelistener());
				mPlayer.setOnVideoSizeChangedListener(new VideoSizeChangelistener());
				mPlayer.setOnPreparedListener(new VideoPreparedListener());
				mPlayer.setOnSeekCompleteListener(new VideoSeekCompletelistener());

				IjkMediaPlayer.native_setLogLevel(8);
			}

			try
			{
				// Preparation finishes asynchronously in VideoPreparedListener.onPrepared.
				mPlayer.setDataSource((mUri));
				mPlayer.prepareAsync();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			ret = true;
		}

		return ret;
	}

	private FloatView mFloatView;

	private SurfaceRenderView mFloatSurfaceView;

	/**
	 * Creates the floating view once and reuses it afterwards. It moves the surface callback and
	 * the player output to the floating surface before sizing the window.
	 */
	public void toSmall() {
		if (mPlayer != null) {
			if(mFloatView == null) {
				mFloatView = new FloatView(getContext().getApplicationContext());
				mFloatSurfaceView = new SurfaceRenderView(getContext());
				mFloatView.addSurfaceView(mFloatSurfaceView);
			}

			mSurfaceHolder.removeCallback(mSurfaceHolderCB);
			mSurfaceHolder = mFloatSurfaceView.getHolder();
			mSurfaceHolder.addCallback(mSurfaceHolderCB);
			mPlayer.setSurface(mSurfaceHolder.getSurface());

			int videoWidth = mPlayer.getVideoWidth();
			int videoHeight = mPlayer.getVideoHeight();

			float scale;
			// This params object belongs to mSurfaceView; toLarge recomputes its size through
			// fillSurfaceviewToParent.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			// Landscape video gets half the screen width, portrait a quarter. For example,
			// 1280x720 on a 1080-wide screen gives scale 1080/2560, so the window is 540x303;
			// 720x1280 gives scale 1080/2880, so it is 270x480.
			if (videoWidth > videoHeight) {
				scale = metrics.widthPixels * 1.0f / (videoWidth * 2);
				layoutParams.width = (int) (videoWidth * scale);
				layoutParams.height = (int) (videoHeight * scale);
			} else {
				scale = metrics.widthPixels * 1.0f / (videoWidth * 4);
				layoutParams.width = (int) (videoWidth * scale);
				layoutParams.height = (int) (videoHeight * scale);
			}
			mFloatSurfaceView.setLayoutParams(layoutParams);
			WindowManager.LayoutParams param = mFloatView.getWMParams();
			float density = getContext().getResources().getDisplayMetrics().density;
			int gap = (int) (12 * density);
			// Anchors the window to the right edge and 7 gaps of 12 dp above the bottom. For
			// example, with density 3 and height 1920, a 303 px tall window sits at y = 1920 - 252
			// - 303 = 1365.
			param.x = metrics.widthPixels - layoutParams.width;
			param.y = metrics.heightPixels - gap * 7 - layoutParams.height;
			param.width = layoutParams.width;
			param.height = layoutParams.height;
			// 设置悬浮窗口长宽数据
			mWm.addView(mFloatView, param);
			mFloatView.setCloseBtnListener(mCloseBtnListener);
			mFloatView.setOnClickListener(mFloatClickListener);
		}
	}

	/**
	 * Reverses toSmall. It removes the floating view from the WindowManager but keeps the object
	 * for the next toSmall.
	 */
	private void toLarge() {
		if (mPlayer != null) {
			mSurfaceHolder.removeCallback(mSurfaceHolderCB);
			mSurfaceHolder = mSurfaceView.getHolder();
			mPlayer.setSurface(mSurfaceHolder.getSurface());
			mSurfaceHolder.addCallback(mSurfaceHolderCB);

			fillSurfaceviewToParent();

			if(mFloatView != null) {
				mWm.removeView(mFloatView);
				mFloatView.setCloseBtnListener(null);
				mFloatView.setOnClickListener(null);
			}
		}
	}

	/**
	 * Scales the surface to cover the parent: the larger ratio wins, so one side overflows and the
	 * CENTER gravity set in initSurface crops it evenly. For example, 1280x720 video in a
	 * 1080x1920 parent gives ratio 1920/720, so the surface is 3413x1920.
	 */
	private void fillSurfaceviewToParent() {
		if (mPlayer != null && mSurfaceView != null) {
			int videoWidth = mPlayer.getVideoWidth();
			int videoHeight = mPlayer.getVideoHeight();
			int parentWidth;
			int parentHeight;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
			ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
			parentWidth = parent.getWidth();
			parentHeight = parent.getHeight();
			float hratio = (float) parentWidth / videoWidth;
			float vratio = (float) parentHeight / videoHeight;
			float ratio = Math.max(hratio, vratio);
			layoutParams.width = (int) (videoWidth * ratio);
			layoutParams.height = (int) (videoHeight * ratio);
			mSurfaceView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Replaces any previous surface in the container on each call; always returns true.
	 */
	private boolean initSurface()
	{
		setBackgroundColor(Color.rgb(0, 0, 0));
		mSurfaceView = new SurfaceRenderView(getContext());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(params);
		mGLViewContainer.removeAllViews();
		mGLViewContainer.addView(mSurfaceView);
		mSurfaceView.setZOrderOnTop(false);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceHolderCB);

		return true;
	}

	private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			holder.setKeepScreenOn(true);
			SNLog.d(TAG, "onSurfaceCreated.");

			// 已有播放器且是当前holder时只重新绑定surface，否则开始播放
			if (mPlayer != null && mSurfaceHolder == holder)
			{
				mPlayer.setSurface(holder.getSurface());
				// Also resets the seek bar max and sets progress to 0. The progress timer corrects
				// the position on its next tick.
				update_total_duration(mPlayer.getDuration());
			}
			else
			{
				startToPlay();
			}

			SNLog.d(TAG, "SurfaceCreated over.");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			SNLog.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
			if (mPlayer != null)
			{
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			SNLog.d(TAG, "onSurfaceDestroy.");
			// Detaches only when the current surface goes away. toSmall and toLarge reassign
			// mSurfaceHolder first, so destroying the old surface leaves the player on the new
			// one.
			if (mPlayer != null && holder == mSurfaceHolder)
			{
				mPlayer.setSurface(null);
			}
		}
	};

	private View.OnClickListener mCloseBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mIsSmallMode) {
				toLarge();
				mIsSmallMode = false;
			}
		}
	};

	private View.OnClickListener mFloatClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Click handling on the floating window is left to the optional strategy.
			if (mISmallWindowStrategy != null) {
				mISmallWindowStrategy.onSmallWindowClick(v);
			}
		}
	};

	private OnLayoutChangeListener mOnLayoutChangeListener = new OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
								   int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Reacts only to size changes, not moves. The listener is registered in onPrepared.
			if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
				fillSurfaceviewToParent();
			}
		}
	};

	private void initView() {
		mGLViewContainer = (FrameLayout) findViewById(R.id.GLViewContainer);

		mVideoContainer = findViewById(R.id.snlive_video_status_bar);
		mStatusHint = (TextView) findViewById(R.id.snlive_status_hint);

		mTvInfo = (TextView) findViewById(R.id.tv_info);
		// mEnableDebugInfo is false at construction, so the info text starts hidden.
		mTvInfo.setVisibility(mEnableDebugInfo ? View.VISIBLE : View.GONE);
	}

	private void update_progress(int ms){
		SNLog.d(TAG, "update_progress: ms = " + ms);
		if(mEnableUpdateProgress && mSeekBar != null)
		{
			mSeekBar.setProgress(ms);
		}
	}

	private void update_second_progress(int ms){
		if(mEnableUpdateProgress && mSeekBar != null)
		{
			mSeekBar.setSecondaryProgress(ms);
		}
	}

	private void update_total_duration(long ms)
	{
		SNLog.d(TAG, "update_total_duration: ms = " + ms);
		if(mSeekBar != null)
		{
			// The max is in ms, so each key press moves 10 s.
			mSeekBar.setMax((int)ms);
			mSeekBar.setKeyProgressIncrement(10 * 1000);
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
		}
	}

	private void resetUI()
	{
		if(mSeekBar != null)
		{
			mSeekBar.setProgress(0);
		}
	}

	/**
	 * Keeps the returned percent from going backwards and caps it at 100. For example, inputs 30,
	 * 20, 50 return 30, 30, 50. A call with bShowTip false still returns the clamped value but
	 * resets the memory to -1.
	 */
	private int show_tip_ui(boolean bShowTip, float percent)
	{
		int vnum = (int) percent;
		if (vnum > 100) {
			vnum = 100;
		}

		if (mLastPercent < 0) {
			mLastPercent = vnum;
		} else if (vnum < mLastPercent) {
			vnum = mLastPercent;
		} else {
			mLastPercent = vnum;
		}

		if (!bShowTip) {
			mLastPercent = -1;
		}

		return vnum;
	}

	public int getCurrentPosition() {
		// Returns -1 when there is no player and also while paused.
		return (mPlayer != null && mPlayer.isPlaying()) ? (int) mPlayer.getCurrentPosition() : -1;
	}

	public int getTotalDuration() {
		return mPlayer != null ? (int) mPlayer.getDuration() : -1;
	}

	/**
	 * Reschedules itself every second until destroy removes it. onPrepared posts it only for flag
	 * 0.
	 */
	private Runnable mRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(mPlayer != null && mPlayer.isPlaying()) {
				update_progress(getCurrentPosition());
			}

			mTimerHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Reschedules only while the debug flag is on; the cache figures come straight from the
	 * player.
	 */
	private Runnable mInfoRunnable = new Runnable() {
		@Override
		public void run() {
			if(mPlayer != null)
			{
				long videoCachedDuration = 0;
				long videoCachedBytes = 0;
				long audioCachedDuration = 0;
				long audioCachedBytes = 0;

				int vdecoder = mPlayer.getVideoDecoder();
				videoCachedDuration = mPlayer.getVideoCachedDuration();
				audioCachedDuration = mPlayer.getAudioCachedDuration();
				videoCachedBytes = mPlayer.getVideoCachedBytes();
				audioCachedBytes = mPlayer.getAudioCachedBytes();
				String vdecoder_str = "unkonwn";
				switch (vdecoder) {
					case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
						vdecoder_str = "avcodec";
						break;
					case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
						vdecoder_str = "MediaCodec";
						break;
					default:
						break;
				}

				String vcache = String.format(Locale.US, "%s, %s", formatedDurationMilli(videoCachedDuration), formatedSize(videoCachedBytes));
				String acache = String.format(Locale.US, "%s, %s", formatedDurationMilli(audioCachedDuration), formatedSize(audioCachedBytes));

				StringBuilder builder = new StringBuilder();
				builder.append("codec: ").append(vdecoder_str).append("\n");
				builder.append("v-cache: ").append(vcache).append("\n");
				builder.append("a-cache: ").append(acache);

				mTvInfo.setText(builder.toString());
			}

			if (mEnableDebugInfo) {
				mTimerHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Uploads the pause data each second while data is set and the flag is 1, and stops itself as
	 * soon as either is false. Buffering start posts it; buffering end, errors and destroy remove
	 * it.
	 */
	private Runnable mUploadPauseDataRunnable = new Runnable() {
		@Override
		public void run() {
			if (mUploadPauseData != null && mOnlineFlag == 1) {
				mUploadPauseData.setUploadTime(System.currentTimeMillis() + "");
				HttpHelper.uploadPauseData(mUploadPauseData, null);
				mTimerHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * For example, 1500 gives "1.50 sec" and 999 gives "999 msec".
	 */
	private static String formatedDurationMilli(long duration) {
		if (duration >= 1000) {
			return String.format(Locale.US, "%.2f sec", ((float) duration) / 1000);
		} else {
			return String.format(Locale.US, "%d msec", duration);
		}
	}

	/**
	 * Uses decimal units. For example, 250000 gives "0.25 MB", 1500 gives "1.5 KB" and 99 gives
	 * "99 B".
	 */
	private static String formatedSize(long bytes) {
		if (bytes >= 100 * 1000) {
			return String.format(Locale.US, "%.2f MB", ((float) bytes) / 1000 / 1000);
		} else if (bytes >= 100) {
			return String.format(Locale.US, "%.1f KB", ((float) bytes) / 1000);
		} else {
			return String.format(Locale.US, "%d B", bytes);
		}
	}

	private class VideoPreparedListener implements IMediaPlayer.OnPreparedListener
	{
		@Override
		public void onPrepared(IMediaPlayer mp)
		{
			SNLog.d(TAG, "onPrepared");
			mEnableUpdateProgress = true;
			// A successful prepare ends the retry attempt, so the next failure opens a new 30 s
			// window.
			mRetryStartTime = -1;

			hideVideoError();

			if(mp != null)
			{
				// Resumes from the position saved by a seek, an error or an early end, before
				// start is called.
				if(mPosition != 0)
				{
					mPlayer.seekTo(mPosition);
				}

				// resume or start
				mp.start();
				update_total_duration(mp.getDuration());
				// Only flag-0 content gets the seek-bar progress timer.
				if(0 == mOnlineFlag) {
					mTimerHandler.postDelayed(mRunnable, 1000);
				}

				if (mEnableDebugInfo) {
					mTimerHandler.postDelayed(mInfoRunnable, 1000);
				}

				hideDialog();
				addOnLayoutChangeListener(mOnLayoutChangeListener);
				fillSurfaceviewToParent();
				if(null != mStatusListener){
					mStatusListener.notifyStatus(1);
				}
			}
		}
	}

	private class VideoBufferUpdatelistener implements IMediaPlayer.OnBufferingUpdateListener
	{
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		}
	}
	private class VideoSizeChangelistener implements IMediaPlayer.OnVideoSizeChangedListener
	{
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen)
		{
			SNLog.d(TAG, "onVideoSizeChange width = " + width + " height = " + height);
		}
	}

	/**
	 * Branches on flag and mIsLive. On-demand content ending within 3 minutes of its duration
	 * counts as finished: with duration 600000, position 450000 differs by 150000 and finishes. A
	 * position of 300000 is saved in mPosition and the error is shown instead. A stream that was
	 * live but now has flag 0 simply ends. Any other flag reports 7 and may retry.
	 */
	private class VideoCompletelistener implements IMediaPlayer.OnCompletionListener
	{
		@Override
		public void onCompletion(IMediaPlayer mp)
		{
			SNLog.d(TAG, "onCompleted.");

			hideDialog();

			if(0 == mOnlineFlag) {
				if (!mIsLive) {
					long cur = mp.getCurrentPosition();
					long dur = mp.getDuration();
					long delt = Math.abs(cur - dur);

					// 与总时长相差3分钟以内视为播放完成
					if (delt < 180000) {
						if(null != mStatusListener){
							mStatusListener.notifyStatus(7);
						}
						mPosition = 0;
						onDestroy();

					} else {
						mPosition = cur;
						mVideoViewErrorStatus.showVideoError(mOnlineFlag,mStatusListener);
					}
				} else {
					if (null != mStatusListener) {
						mStatusListener.notifyStatus(7);
					}
					mTimerHandler.removeCallbacks(mUploadPauseDataRunnable);
					onDestroy();
				}
			} else {
				if(null != mStatusListener){
					mStatusListener.notifyStatus(7);
				}

				long now = System.currentTimeMillis();
				// The first failure starts the window. For example, a failure at time t allows
				// restarts until t + 30000 ms, after which the error is shown.
				if(mRetryStartTime == -1) {
					mRetryStartTime = now;
				}

				if (isNetworkAvailable() && mOnlineFlag == 1 && (now - mRetryStartTime) <= AUTO_RETRY_TIME_PERIOD) {
					destroy();
					startToPlay();
				} else {
					mVideoViewErrorStatus.showVideoError(mOnlineFlag, mStatusListener);
				}
			}
		}
	}

	private class VideoErrorListener implements IMediaPlayer.OnErrorListener
	{
		/**
		 * Returns false only when mp is null; otherwise the error is treated as handled. For flag
		 * 0 it saves mPlayer's position so a restart resumes there.
		 */
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra)
		{
			SNLog.d(TAG, "onError what = " + what + " extra = " + extra);

			boolean ret = true;
			if (mp == null) {
				ret = false;
			} else {
				if (mOnlineFlag == 0) {
					mPosition = mPlayer.getCurrentPosition();
				}
				if (null != mStatusListener) {
					mStatusListener.notifyStatus(6);
				}
				mTimerHandler.removeCallbacks(mUploadPauseDataRunnable);
				long now = System.currentTimeMillis();
				if(mRetryStartTime == -1) {
					mRetryStartTime = now;
				}

				if (isNetworkAvailable() && mOnlineFlag == 1 && (now - mRetryStartTime) <= AUTO_RETRY_TIME_PERIOD) {
					destroy();
					startToPlay();
				} else {
					mVideoViewErrorStatus.showVideoError(mOnlineFlag, mStatusListener);
				}
			}

			return ret;
		}
	}

	private class VideoInfolistener implements IMediaPlayer.OnInfoListener
	{
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra)
		{
			SNLog.d(TAG, "onInfo what = " + what + " extra = " + extra);

			switch (what) {
				// For a stream that was live and now has flag 0, or for flag 3, buffering reports
				// status 7 and returns early without the hint or the upload. Otherwise it shows
				// the waiting hint, sends status 5 and starts the pause upload.
				case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
					if(0 == mOnlineFlag) {
						if (mIsLive && null != mStatusListener) {
							mStatusListener.notifyStatus(7);
							return true;
						}
					} else if (mOnlineFlag == 3 && null != mStatusListener) {
						mStatusListener.notifyStatus(7);
						return true;
					}
					showDialogDelay(R.string.snlive_live_status_waiting, 0);
					if(null != mStatusListener){
						mStatusListener.notifyStatus(5);
					}
					if(mUploadPauseData != null) {
						// Removing before posting keeps a single chain of the upload runnable
						// running.
						mTimerHandler.removeCallbacks(mUploadPauseDataRunnable);
						mTimerHandler.post(mUploadPauseDataRunnable);
					}

					break;
				case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
					hideDialog();
					hideVideoError();
					if(null != mStatusListener){
						mStatusListener.notifyStatus(1);
					}
					mTimerHandler.removeCallbacks(mUploadPauseDataRunnable);
					break;
				default:
					break;
			}
			// Returns false for all cases that fall through, including handled buffering-end
			// events.
			return false;
		}
	}

	private class VideoSeekCompletelistener implements IMediaPlayer.OnSeekCompleteListener
	{
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			mEnableUpdateProgress = true;
		}
	}

	private View mVideoContainer;
	private TextView mStatusHint;

	/**
	 * Cancels every pending message on mDialogHandler before posting, so only the latest hint can
	 * appear. hideDialog clears the same queue, so a pending show cannot reappear after a hide. A
	 * delay of 0 still runs on a later loop pass.
	 */
	private void showDialogDelay(final int hint, int delay) {
		hideVideoError();
		if (mDialogHandler != null) {
			mDialogHandler.removeCallbacksAndMessages(null);
			mDialogHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mStatusHint.setText(hint);
					mVideoContainer.setVisibility(View.VISIBLE);
				}
			}, delay);
		}
	}

	public void hideDialog() {
		if (mDialogHandler != null) {
			mDialogHandler.removeCallbacksAndMessages(null);
		}
		mVideoContainer.setVisibility(View.GONE);
	}

	public void notifyAnchorLeave(){
		// Flag 3 makes buffering report status 7 and blocks every retry path, since they all
		// require flag 1.
		mOnlineFlag = 3;
	}

	public void notifyAnchorBack(){
		mOnlineFlag = 1;

		hideVideoError();
		// Restarts unless the player is playing with both audio and video cached bytes above zero.
		if(mPlayer == null || !mPlayer.isPlaying() || !(mPlayer.getAudioCachedBytes() > 0) || !(mPlayer.getVideoCachedBytes() > 0)){
			destroy();
			startToPlay();
		}
	}

	public void notifyLiveEnd(){
		// mIsLive is left unchanged, so completion takes the ended-live branch.
		mOnlineFlag = 0;
	}

	/**
	 * Only sends status 6; the error display through VideoViewErrorStatus is not used here.
	 */
	public void showVideoError(){
		if(null != mStatusListener){
			mStatusListener.notifyStatus(6);
		}
	}

	private void hideVideoError(){
		if (mVideoViewErrorStatus != null) {
			mVideoViewErrorStatus.hideVideoError();
		}
	}

	/**
	 * Host-supplied error display; showVideoError receives the current flag and listener so it can
	 * choose what to show.
	 */
	public interface VideoViewErrorStatus{
		void showVideoError(int onLineFlag,IStatusListener statusListener);
		void hideVideoError();
	}

	public void setVideoViewErrorStatus(VideoViewErrorStatus videoViewErrorStatus){
		mVideoViewErrorStatus = videoViewErrorStatus;
	}

}
