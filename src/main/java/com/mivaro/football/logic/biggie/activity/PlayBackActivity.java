/*
 * Plays a recorded video from a URL passed in the launching intent, above a comment list for the
 * same target, with a tappable overlay for play/pause, seeking, fullscreen and back. Playback goes
 * through checkNetwork, which may ask before using mobile data, then continuePlay, which either
 * re-prepares the stream with stop_play/start_play or toggles pause once the player has reported
 * it is prepared. Player callbacks are posted back to the UI thread with runOnUiThread, and errors
 * and long buffering both lead to checkStreamStatus, which schedules a delayed reconnect. One
 * shared Handler drives a one-second progress loop, the buffering timeout and reconnects, and
 * onDestroy clears it before releasing the player. Comments are fetched from index 0 on pull-down,
 * and the footer and empty view are kept in step with the list after loads, deletes, publishes and
 * results from the full-list screen.
 */
package com.mivaro.football.logic.biggie.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.orhanobut.logger.Logger;
import com.zalnera.ppysdk.PPYVideoView;
import com.zalnera.ppysdk.PPYVideoViewListener;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRemarkActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.entity.param.RemarkListParam;
import com.mivaro.football.entity.result.RemarkListResult;
import com.mivaro.football.logic.home.activity.RemarkAllActivity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.ToastUtil;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayBackActivity extends BaseRemarkActivity implements View.OnClickListener {

    private PPYVideoView mVideoView = null;
    private View mVideoViewLayout;
    private View mControllerLayout = null;
    private RelativeLayout backBtn;
    private Button playBtn;
    private LinearLayout.LayoutParams params;
    private RelativeLayout bottomLayout;
    private TextView currentTime;
    private TextView totalTime;
    private SeekBar mSeekBar;
    private DialogPopupWindow continuePlayPopWin;
    private RelativeLayout fullScreenBtn;
    private ImageView fullScreenIcon;

    private TextView videoTitleTv;
    private TextView playTimesTv;
    private TextView createTimeTv;
    private TextView mRemarkCountTv;

    private ProgressBar mLoadingProgress;
    private Configuration mConfiguration;
    private View bodyLayout;
    private int mCurrentDuration;
    private int mTotalDuration;
    /**
     * How long a buffering stall may last before checkStreamStatus runs; the runnable is posted on
     * buffering start and removed on buffering end.
     */
    private static final long MAX_BUFFER_TIME = 10000L;
    private String videoTitle;
    private String playTimes;
    private String createTime;
    /**
     * Default used when the intent carries no URL; initData overwrites it.
     */
    private String videoPlayUrl = "videoPlayUrl";
    /**
     * Time of the first failure in the current run of errors, or 0 when no run is open; onPrepared
     * resets it to 0 so the 30-second window starts fresh after each successful prepare.
     */
    private long mReconnectTimeout = 0;
    /**
     * Once failures have lasted longer than this, checkStreamStatus stops showing the loading
     * spinner and shows a network toast, but still keeps reconnecting.
     */
    private final long RECONNECT_TIMEOUT = 30000;
    /**
     * Main-thread handler shared by the progress loop, the buffering timeout and delayed
     * reconnects; onDestroy removes every callback on it.
     */
    private Handler mHandle = new Handler();
    boolean isPlaying = true;
    private boolean isExiting = false;
    /**
     * True from the moment start_play issues a prepare until stop_play stops the player; it guards
     * both so repeated calls neither prepare twice nor stop twice.
     */
    private boolean mIsPlayStart = false;
    private boolean mIsShowReconnect = true;
    private boolean mIsInBackground = false;
    /**
     * When false, start_play leaves the play button and spinner as they are; checkStreamStatus
     * sets it false after the reconnect window expires and onPrepared sets it back to true.
     */
    boolean mIsShowLoading = true;
    /**
     * True only between onPrepared and onCompletion; decides whether play toggles pause or
     * re-prepares, and whether onResume and onPause restart or stop the stream.
     */
    private boolean mIsAlreadyPlay = false;
    /**
     * Hides the overlay controls three seconds after it is started; every control tap starts it
     * again.
     */
    private CountDownTimer mTimer;
    private RelativeLayout mLikeCountLayout;
    private RelativeLayout mRemarkEmptyRl;
    private View mFootView;

    @Override
    protected int bindLayout() {
        return R.layout.activity_play_back;
    }

    @Override
    protected void initView() {
        super.initView();
        mNeedLoadMore = true;
        mLikeCountLayout = (RelativeLayout) findViewById(R.id.like_count_layout);
        // Of the base screen's action items only share stays visible here; collect, like and
        // comment count are hidden.
        mCollectLayout.setVisibility(View.GONE);
        mLikeCountLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.VISIBLE);
        mRemarkCountLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each extra falls back to a non-null default, so the later setText calls and share fields
        // never receive null.
        mDetailId=getIntent().getStringExtra("targetId")==null?"":getIntent().getStringExtra("targetId");
        videoPlayUrl=getIntent().getStringExtra("videoPlayUrl")==null?"videoPlayUrl":getIntent().getStringExtra("videoPlayUrl");
        videoTitle=getIntent().getStringExtra("videoTitle")==null?"":getIntent().getStringExtra("videoTitle");
        playTimes=getIntent().getStringExtra("playTimes")==null?"":getIntent().getStringExtra("playTimes");
        createTime=getIntent().getStringExtra("createTime")==null?"":getIntent().getStringExtra("createTime");
    }
    /**
     * Nothing is requested up front; comments are requested by reqAllComment on pull-down.
     */
    @Override
    protected void initReq() {

    }
    /**
     * Builds a first-page request (index 0) for comments on mDetailId and hands it to the base
     * taskData; the matching RemarkListResult is handled in resolveResultData.
     */
    private void reqAllComment() {
        mParams = new RemarkListParam();
        ((RemarkListParam) mParams).index = 0;
        ((RemarkListParam) mParams).targetId = mDetailId;
        ((RemarkListParam) mParams).prefix=getPrefix();
        taskData(mParams, false);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mRemarkEmptyRl= (RelativeLayout) findViewById(R.id.remark_empty_rl);
        // The footer starts hidden and is shown only when more than five comments are listed, see
        // checkFootView.
        mFootView= LayoutInflater.from(this).inflate(R.layout.view_foot_info_normal_detail,null);
        mFootView.setId(R.id.foot_view);
        mFootView.setVisibility(View.GONE);
        videoTitleTv = (TextView) findViewById(R.id.video_title);
        playTimesTv = (TextView) findViewById(R.id.play_count);
        createTimeTv = (TextView) findViewById(R.id.create_time);
        mRemarkCountTv = (TextView) findViewById(R.id.remark_all_count_tv);

        videoTitleTv.setText(videoTitle);
        playTimesTv.setText(playTimes);
        createTimeTv.setText(createTime);

        // Share content uses the video title and a fixed share URL from Common.
        mShareEntity = new ShareEntity();
        mShareEntity.content ="星河体育正在直播中……";
        mShareEntity.icon ="";
        mShareEntity.title =videoTitle;
        mShareEntity.url =Common.BROADCAST_TO_SHARE;

        View headView= LayoutInflater.from(this).inflate(R.layout.empty_head_view,null);
        mWrapper.addHeaderView(headView);
        mWrapper.addFootView(mFootView);
        // Only the first page is ever requested, so load-more stays off; the empty state is shown
        // here through mRemarkEmptyRl rather than by the base view.
        mPullLayout.setLoadMoreEnable(false);
        mWhenDataEmptyShowView=false;
        mVideoViewLayout=findViewById(R.id.video_view_layout);
        // Sizes the player at 16:9 from the device width: 0.5625 is 9/16, so a 1080-pixel-wide
        // screen gives (int) 607.5 = 607 pixels of height.
        params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
        params.width = DeviceUtil.getDeviceWidth(this);
        params.height = (int) (params.width * 0.5625);
        mVideoViewLayout.setLayoutParams(params);
        mVideoView = (PPYVideoView) findViewById(R.id.live_player_videoview);
        // The player is initialized before its listener is set and before start_play ever sets a
        // data source.
        mVideoView.initialize();

        mControllerLayout = findViewById(R.id.main_controller);
        mControllerLayout.setOnClickListener(this);

        playBtn = (Button) findViewById(R.id.ctrl_play);
        playBtn.setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        currentTime = (TextView) findViewById(R.id.current_time);
        totalTime = (TextView) findViewById(R.id.duration_time);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        fullScreenBtn = (RelativeLayout) findViewById(R.id.btn_full_screen);
        fullScreenIcon = (ImageView) findViewById(R.id.full_screen_icon);
        fullScreenBtn.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);

        backBtn = (RelativeLayout) findViewById(R.id.back_layout);
        backBtn.setOnClickListener(this);

        mLoadingProgress = (ProgressBar) findViewById(R.id.buffering_progress);
        bodyLayout = findViewById(R.id.body_layout);

        // Counts down 3000 ms (the 1000 ms tick does nothing) and then hides the bottom bar, play
        // button and back button together.
        mTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                bottomLayout.setVisibility(View.GONE);
                playBtn.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
            }
        };

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                // Tapping the adapter item at position 6 opens the full comment list with the same
                // id, type and prefix; onActivityResult merges what changed there back into this
                // list.
                if (position==6){
                    Intent intent=new Intent(PlayBackActivity.this, RemarkAllActivity.class);
                    intent.putExtra("id",mDetailId);
                    intent.putExtra("type",getType());
                    intent.putExtra("prefix",getPrefix());
                    startActivityForResult(intent,Common.IntentReqCode.REMARK_ALL);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Seeks on a worker thread and only after the player has been prepared, so drags
                // before onPrepared or after completion are ignored; the seek bar's range is in
                // milliseconds, the unit seekTo receives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsAlreadyPlay) {
                            mVideoView.seekTo(seekBar.getProgress());
                            mTimer.start();
                        }
                    }
                }).start();
            }
        });

        // Each player callback that touches views posts its work through runOnUiThread.
        mVideoView.setListener(new PPYVideoViewListener() {

            @Override
            public void onPrepared() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        // A successful prepare ends any failure run: the reconnect window and
                        // loading flag are reset so later errors start a new 30-second window.
                        mIsShowReconnect = true;
                        mReconnectTimeout = 0;
                        mVideoView.start();
                        mIsAlreadyPlay = true;
                        mIsShowLoading = true;
                        isPlaying = true;
                        playBtn.setBackgroundResource(isPlaying ? R.drawable.video_pause : R.drawable.video_play);
                        // The seek bar max is the duration in milliseconds, the same unit the
                        // progress loop writes from getCurrentPosition.
                        mTotalDuration = mVideoView.getDuration();
                        mSeekBar.setMax(mTotalDuration);
                        mSeekBar.setProgress(0);
                        mTimer.start();

                    }
                });
            }

            @Override
            public void onError(int i, int i1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        ToastUtil.displayToast("播放出错");
                    }
                });
                // Called outside the UI block, but checkStreamStatus posts to the UI thread
                // itself.
                checkStreamStatus();
            }

            @Override
            public void onVideoSizeChanged(int i, int i1) {
            }

            @Override
            public void onInfo(int i, int i1) {
                if (i == PPYVideoView.INFO_BUFFERING_START) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Arms the buffering timeout: if no buffering-end arrives within ten
                            // seconds, mBufferStartRunable starts the reconnect path.
                            mHandle.postDelayed(mBufferStartRunable, MAX_BUFFER_TIME);
                            mLoadingProgress.setVisibility(View.VISIBLE);
                            playBtn.setVisibility(View.GONE);
                        }
                    });
                }
                if (i == PPYVideoView.INFO_BUFFERING_END) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHandle.removeCallbacks(mBufferStartRunable);
                            mLoadingProgress.setVisibility(View.GONE);
                            playBtn.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onCompletion() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        // Clearing mIsAlreadyPlay makes the next play tap go through
                        // stop_play/start_play and prepare the stream again instead of toggling
                        // pause.
                        mIsAlreadyPlay = false;
                        isPlaying = false;
                        playBtn.setBackgroundResource(isPlaying ? R.drawable.video_pause : R.drawable.video_play);
                    }
                });
            }

        });

        // Starts the one-second progress loop; it reschedules itself until onDestroy clears the
        // handler.
        mHandle.postDelayed(mUpdateDurationRunable, 1000);

        // Loads comments, then starts playback through the same network check the play button
        // uses.
        autoToRefresh();
        checkNetwork();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK first so share callbacks still complete.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode==Common.IntentReqCode.REMARK_ALL){
                ArrayList<RemarkEntity> mNewsRemark=data.getParcelableArrayListExtra("remark");
                ArrayList<RemarkEntity> mDeleteRemark=data.getParcelableArrayListExtra("delete");
                // Each new remark is inserted at index 0, so the returned order ends up reversed
                // at the top: new [a, b] yields b, a, then the old items.
                for(RemarkEntity remark:mNewsRemark){
                    mDataAdapter.getDatas().add(0,remark);
                }
                // Removes through the iterator every entry whose id matches a deleted remark's id,
                // which avoids a ConcurrentModificationException from removing while iterating.
                for (Iterator<RemarkEntity> iterator = mDataAdapter.getDatas().iterator(); iterator.hasNext(); ) {
                    RemarkEntity entity=iterator.next();
                    for (RemarkEntity delete:mDeleteRemark){
                        if (delete.id.equals(entity.id))
                            iterator.remove();
                    }
                }
                mAdapter.notifyDataSetChanged();
                onActivityResultExtra();
            }
        }
    }
    /**
     * After merging, shows the empty view and hides the footer when no comments remain, otherwise
     * hides the empty view, then lets checkFootView settle the footer by count.
     */
    private void onActivityResultExtra() {
        if (mDataAdapter.getDatas().size()<=0){
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        }else{
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }

    /**
     * Runs after a comment is deleted; only the empty case is handled here and the footer follows
     * the remaining count.
     */
    @Override
    protected void doDeleteExtra(RemarkEntity remark) {
        if (mDataAdapter.getDatas().size()<=0){
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        }
        checkFootView();
    }

    @Override
    protected void doPublishSucExtra(RemarkEntity entity) {
        // A successful publish means the list is no longer empty, so the empty view is hidden.
        if (mRemarkEmptyRl.getVisibility()==View.VISIBLE){
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the video area toggles the overlay; when showing it, the play button stays
            // hidden while the buffering spinner is visible, and the hide timer starts again.
            case R.id.main_controller:
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                    playBtn.setVisibility(View.GONE);
                    backBtn.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (mLoadingProgress.getVisibility() == View.GONE) {
                        playBtn.setVisibility(View.VISIBLE);
                    }
                    backBtn.setVisibility(View.VISIBLE);
                    mTimer.start();
                }
                break;
            case R.id.ctrl_play:
                // Play taps go through checkNetwork so the mobile-data prompt and offline toast
                // apply to them as well.
                checkNetwork();
                mTimer.start();
                break;
            case R.id.btn_full_screen:
            case R.id.full_screen_icon:
                // Flips the requested orientation; the layout itself is resized in
                // onConfigurationChanged.
                mConfiguration=getResources().getConfiguration();
                if (mConfiguration!=null&&mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }else if (mConfiguration!=null&&mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mTimer.start();
                break;
            case R.id.back_layout:
                // In landscape the back button only returns to portrait; in portrait it leaves the
                // screen.
                mConfiguration=getResources().getConfiguration();
                if (mConfiguration!=null&&mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTimer.start();
                }else
                    onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Before a prepare has succeeded (first play, after completion, or after an error) this
     * restarts the stream; afterwards it toggles between pause and play and updates the button
     * icon to match.
     */
    private void continuePlay() {
        if (!mIsAlreadyPlay) {
            stop_play();
            start_play();
        } else {
            isPlaying = !isPlaying;
            playBtn.setBackgroundResource(isPlaying ? R.drawable.video_pause : R.drawable.video_play);
            if (isPlaying) {
                mVideoView.start();
            } else {
                mVideoView.pause();
            }
        }
    }

    /**
     * Every second, while a prepare is in flight or playing, copies the player position into the
     * labels and seek bar; times are in milliseconds and divided by 1000, so 65000 ms is passed on
     * as 65 seconds.
     */
    Runnable mUpdateDurationRunable = new Runnable() {
        @Override
        public void run() {
            if (mIsPlayStart) {
                if (mVideoView != null) {
                    mCurrentDuration = mVideoView.getCurrentPosition();
                }
                currentTime.setText(CommUtil.progress2TimeString(mCurrentDuration / 1000));
                totalTime.setText(CommUtil.progress2TimeString(mTotalDuration / 1000));
                mSeekBar.setProgress(mCurrentDuration);
            }
            // Reposts itself unconditionally, so the loop keeps running while stopped and ends
            // only when onDestroy removes the handler's callbacks.
            mHandle.postDelayed(mUpdateDurationRunable, 1000);
        }
    };

    /**
     * Fires only if buffering outlasts MAX_BUFFER_TIME, handing the stall to checkStreamStatus.
     */
    Runnable mBufferStartRunable = new Runnable() {
        @Override
        public void run() {
            checkStreamStatus();
        }
    };

    /**
     * Back in landscape returns to portrait; otherwise isExiting is set before finishing so any
     * checkStreamStatus still queued does nothing.
     */
    @Override
    public void onBackPressedSupport() {
        mConfiguration=getResources().getConfiguration();
        if (mConfiguration!=null&&mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            isExiting = true;
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the comment body and lets the player fill the screen; portrait restores
        // the 16:9 size computed from device width as in initExtra, and the fullscreen icon is
        // swapped to match.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bodyLayout.setVisibility(View.GONE);

            params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
            params.width=LinearLayout.LayoutParams.MATCH_PARENT;
            params.height=LinearLayout.LayoutParams.MATCH_PARENT;
            mVideoViewLayout.setLayoutParams(params);
            fullScreenIcon.setBackgroundResource(R.drawable.video_small);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bodyLayout.setVisibility(View.VISIBLE);
            params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
            params.width = DeviceUtil.getDeviceWidth(this);
            params.height = (int) (params.width * 0.5625);
            Logger.d(params.height);
            mVideoViewLayout.setLayoutParams(params);
            fullScreenIcon.setBackgroundResource(R.drawable.video_size);
        }
    }

    /**
     * Runs on the UI thread and, unless the screen is exiting, always schedules a reconnect; the
     * first call in a failure run stamps the start time. Example: a first error at 0 s stamps the
     * time, and a later check at 40 s sees more than 30000 ms elapsed, so it turns off the loading
     * spinner and shows the network toast before reconnecting.
     */
    private void checkStreamStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isExiting) {
                    if (mReconnectTimeout == 0) {
                        mReconnectTimeout = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - mReconnectTimeout > RECONNECT_TIMEOUT) {
                        mIsShowLoading = false;
                        ToastUtil.displayToast("网络异常，请检查网络设置");
                        mIsShowReconnect = false;
                        reconnect();
                    } else {
                        if (mIsShowReconnect) {
                        }
                        reconnect();
                    }
                }
            }
        });

    }

    /**
     * Wi-Fi plays at once; on mobile data the prompt appears only if nothing has been prepared yet
     * and CacheData reports no earlier choice to continue; with no network only a toast is shown.
     */
    private void checkNetwork() {
        if (NetworkUtils.isNetAvailable(this)) {
            if (NetworkUtils.isWifi(this)) {
                continuePlay();
            } else {
                if (!mIsAlreadyPlay && !CacheData.isContinued()) {

                    continuePlayPopWin = new DialogPopupWindow(this, "您当前使用移动数据，继续播放\n将消耗流量", "停止播放", "继续播放");
                    continuePlayPopWin.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {

                        @Override
                        public void onPositiveClick() {
                            continuePlay();
                            // Persists the choice to continue on mobile data in the common
                            // preferences file.
                            SharedPreferencesManager.putBoolean(SharedPreferencesManager.FileType.COMMON, "is_continued", true);
                        }
                    });
                    continuePlayPopWin.showAtLocation((View) findViewById(R.id.body_layout), Gravity.CENTER, 0, 0);

                } else {
                    continuePlay();
                }
            }
        } else {
            ToastUtil.displayToast("网络不可用，请检查网络设置");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInBackground = false;
        // Only a stream that had been prepared is restarted; since onPause stopped it, it is
        // prepared again from its URL.
        if (mIsAlreadyPlay) {
            start_play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsInBackground = true;
        if (mIsAlreadyPlay) {
            stop_play();
        }
    }

    /**
     * Waits ten seconds, then stops and re-prepares the stream; the runnable sits on mHandle, so
     * onDestroy cancels any that is still pending.
     */
    private void reconnect() {
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop_play();
                start_play();
            }
        }, 10000);
    }

    /**
     * Does nothing if a prepare is already in flight or playing; the spinner replaces the play
     * button only while mIsShowLoading holds, and the data source is set and prepared on a worker
     * thread, ending in onPrepared or onError.
     */
    private void start_play() {
        if (!mIsPlayStart) {
            mIsPlayStart = true;
            if (mIsShowLoading) {
                playBtn.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.VISIBLE);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mVideoView.setDataSource(videoPlayUrl, 3);
                    mVideoView.prepareAsync();
                }
            }).start();
        }
    }

    /**
     * Stops only if start_play had begun; clearing mIsPlayStart lets the next start_play prepare
     * again.
     */
    private void stop_play() {
        if (mIsPlayStart) {
            mIsPlayStart = false;
            mVideoView.stop(false);
        }
    }

    /**
     * Marks the screen as exiting and clears every pending handler callback before stopping and
     * releasing the player, so no reconnect or progress update runs against a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExiting = true;
        mHandle.removeCallbacksAndMessages(null);
        stop_play();
        mVideoView.release();
    }


    /**
     * Pull-down always reloads the first page of comments.
     */
    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        reqAllComment();

    }

    /**
     * Nothing to do: load-more is kept disabled, so only the first page is shown.
     */
    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {

    }

    /**
     * Only comment-list results are handled here, and retCode "0" counts as success. On success
     * with data, the empty view follows the item count, the items go to requestBackOperate and the
     * footer is shown above five; success without data only ends a running refresh. Pulling is
     * then re-enabled with load-more kept off. On failure a running refresh is completed, or a
     * load-more is finished and re-enabled.
     */
    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result!=null&&result instanceof RemarkListResult){
            RemarkListResult mResult= (RemarkListResult) result;
            if (mResult!=null&&"0".equals(mResult.retCode)){
                if (mResult.data!=null&&mResult.data.size()>=0){
                    if (mResult.data.size()>0){
                        mRemarkEmptyRl.setVisibility(View.GONE);
                    }else{
                        mRemarkEmptyRl.setVisibility(View.VISIBLE);
                    }
                    requestBackOperate(mResult.data);
                    if(mResult.data.size()>5)mFootView.setVisibility(View.VISIBLE);
                } else if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                }
                mPullLayout.setEnabled(true);
                mPullLayout.setLoadMoreEnable(false);
            } else if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                mPullLayout.setLoadMoreEnable(true);
                mPullLayout.loadMoreComplete(true);
            }
        }

    }
    /**
     * Shows the footer only when the adapter holds more than five comments: six items show it,
     * five hide it.
     */
    public void checkFootView(){
        if (mDataAdapter.getDataList().size()>5){
            mFootView.setVisibility(View.VISIBLE);
        }else{
            mFootView.setVisibility(View.GONE);
        }
    }
}
