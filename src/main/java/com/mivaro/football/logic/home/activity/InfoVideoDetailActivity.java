/*
 * Shows one video news item: a player area on top and, below it, a header with title, source,
 * time, play count, description and related videos, followed by a remark list. initReq sends the
 * detail request. resolveResultData fills the header, remarks and collect state, picks a play URL
 * and calls checkNetwork, which may ask before playing on mobile data. Playback goes through
 * start_play and stop_play, which mIsPlayStart guards, together with the player listener, a 1 s
 * progress loop, a 10 s buffering watchdog, and checkStreamStatus/reconnect retrying after 3 s.
 * Orientation toggles from the controls become layout changes in onConfigurationChanged.
 */
package com.mivaro.football.logic.home.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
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
import com.mivaro.football.entity.result.CollectResult;
import com.mivaro.football.logic.home.adapter.InfoVideoRelatedAdapter;
import com.mivaro.football.logic.home.entity.param.InfoVideoDetailParam;
import com.mivaro.football.logic.home.entity.result.InfoVideoDetailResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.CustomListView;
import com.mivaro.football.view.NoDataView;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 信息类  视频
 *
 */

public class InfoVideoDetailActivity extends BaseRemarkActivity implements View.OnClickListener {

    /**
     * Delay between a buffering-start event and mBufferStartRunable running checkStreamStatus; a
     * buffering-end event within this time removes the pending runnable.
     */
    private static final long MAX_BUFFER_TIME = 10 * 1000;

    private PPYVideoView mVideoView = null;
    private View mControllerLayout = null;
    /**
     * Address handed to setDataSource in start_play. initExtra replaces it with the intent extra
     * when present, and each successful detail result overwrites it with the server address.
     */
    private String videoPlayUrl = "videoPlayUrl";

    private View mHeadView;
    private View mFootView;

    private TextView mInfoTitle;
    private TextView mInfoFrom;
    private TextView mInfoTime;

    private TextView mInfoPlayCount;
    private TextView mInfoContent;
    private LinearLayout mRelatedVideo;
    private CustomListView mRelatedList;

    private RelativeLayout mRemarkEmptyRl;

    private Handler mHandle = new Handler();

    private Button playBtn;
    private TextView currentTime;
    private TextView totalTime;
    private SeekBar mSeekBar;
    private RelativeLayout bottomLayout;

    private RelativeLayout backBtn;
    private RelativeLayout fullScreenBtn;
    private ImageView fullScreenIcon;

    private Configuration mConfiguration;
    private LinearLayout.LayoutParams params;
    private View mVideoViewLayout;
    private View bodyLayout;
    /**
     * Whether playback is meant to be running. continuePlay flips it and the play button drawable
     * is chosen from it. The listener sets it true on prepare and false on completion.
     */
    boolean isPlaying = true;
    /**
     * Set when the user leaves or the activity is destroyed; checkStreamStatus and the delayed
     * reconnect runnable test it so no stream restart happens after exit.
     */
    private boolean isExiting = false;

    /**
     * Hides the bottom bar, play button and back button 3 s after its last start(); every control
     * tap calls start() again, so the controls stay visible while the user keeps interacting.
     */
    private CountDownTimer mTimer;

    private ProgressBar mLoadingProgress;
    private DialogPopupWindow continuePlayPopWin;


    @Override
    public int bindLayout() {
        return R.layout.activity_detail_info_video;
    }

    @Override
    public void initData() {
        // A missing "id" extra falls back to "0", so initReq never puts a null newsId into the
        // request.
        mDetailId = getIntent().getStringExtra("id");
        if (mDetailId == null) {
            mDetailId = "0";
        }
    }

    @Override
    protected void initExtra() {
        super.initExtra();

        // Header inflated without a parent and added to mWrapper below; it stays hidden until a
        // successful detail result makes it visible.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.view_head_info_video_detail, null);
        mHeadView.setVisibility(View.GONE);

        mRemarkEmptyRl = (RelativeLayout) mHeadView.findViewById(R.id.remark_empty_rl);
        mInfoTitle = (TextView) mHeadView.findViewById(R.id.info_title);
        mInfoTime = (TextView) mHeadView.findViewById(R.id.info_time);
        mInfoFrom = (TextView) mHeadView.findViewById(R.id.info_from);
        mInfoPlayCount = (TextView) mHeadView.findViewById(R.id.info_play_count);
        mInfoContent = (TextView) mHeadView.findViewById(R.id.info_content);
        mRelatedVideo = (LinearLayout) mHeadView.findViewById(R.id.related_video);
        mRelatedList = (CustomListView) mHeadView.findViewById(R.id.related_list);

        mFootView = LayoutInflater.from(this).inflate(R.layout.view_foot_info_normal_detail, null);
        // The footer gets the foot_view id and this activity as its click listener; it stays
        // hidden until the remark count exceeds 5 (see checkFootView).
        mFootView.setId(R.id.foot_view);
        mFootView.setVisibility(View.GONE);
        mFootView.setOnClickListener(this);
        mRemarkLayout.setVisibility(View.GONE);

        mWrapper.addHeaderView(mHeadView);
        mWrapper.addFootView(mFootView);

        bodyLayout = findViewById(R.id.body_layout);

        mPullLayout.setLoadMoreEnable(false);
        mWhenDataEmptyShowView = false;

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Only the item at adapter position 6 opens the full remark list; that activity's
                // result comes back to onActivityResult under REMARK_ALL, carrying added and
                // deleted remarks.
                if (position == 6) {
                    Intent intent = new Intent(InfoVideoDetailActivity.this, RemarkAllActivity.class);
                    intent.putExtra("id", mDetailId);
                    intent.putExtra("type", getType());
                    intent.putExtra("count", mRemarkCount);
                    intent.putExtra("prefix", getPrefix());
                    startActivityForResult(intent, Common.IntentReqCode.REMARK_ALL);
                }
            }
        });

        autoToRefresh();

        //视频相关初始化

        videoPlayUrl = getIntent().getStringExtra("videoPlayUrl") == null ? "videoPlayUrl" : getIntent()
                .getStringExtra("videoPlayUrl");
        // The video area is sized once here at full device width with height = width * 0.5625
        // (9:16); for example a width of 1080 gives 607.5, truncated to 607.
        mVideoViewLayout = findViewById(R.id.video_view_layout);
        params = (LinearLayout.LayoutParams) mVideoViewLayout
                .getLayoutParams();
        params.width = DeviceUtil.getDeviceWidth(this);
        // 默认高宽比 9:16
        params.height = (int) (params.width * 0.5625);
        mVideoViewLayout.setLayoutParams(params);

        mVideoView = (PPYVideoView) findViewById(R.id.live_player_videoview);
        // The player is initialized before the listener is set and before start_play ever calls
        // setDataSource on it.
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

        // Only onFinish does any work; the 1 s tick interval is unused because onTick is empty.
        mTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                bottomLayout.setVisibility(View.GONE);
                playBtn.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
            }
        };

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The seek runs on a new thread and only once the player has prepared
                // (mIsAlreadyPlay); the bar position is passed straight to seekTo because its max
                // was set from getDuration in onPrepared.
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

        // Each callback that touches views posts that work through runOnUiThread.
        mVideoView.setListener(new PPYVideoViewListener() {

            @Override
            public void onPrepared() {
                // Reset mReconnectTimeout to 0 so the next failure starts a fresh 30 s window,
                // then start playback. Setting mIsAlreadyPlay makes later play taps toggle pause
                // instead of reloading, and setting the seek bar max to the duration lets it take
                // getCurrentPosition values directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        mIsShowReconnect = true;
                        mReconnectTimeout = 0;
                        mVideoView.start();
                        mIsAlreadyPlay = true;
                        mIsShowLoading = true;
                        isPlaying = true;
                        playBtn.setBackgroundResource(isPlaying ? R.drawable.video_pause : R.drawable.video_play);
                        mTotalDuration = mVideoView.getDuration();
                        mSeekBar.setMax(mTotalDuration);
                        mSeekBar.setProgress(0);
                        mTimer.start();
                    }
                });

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }

            @Override
            public void onInfo(int what, int extra) {
                // Buffering start arms the MAX_BUFFER_TIME watchdog and swaps the play button for
                // the spinner; if buffering outlasts 10 s, the watchdog calls checkStreamStatus
                // and reconnecting begins.
                if (what == PPYVideoView.INFO_BUFFERING_START) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHandle.postDelayed(mBufferStartRunable, MAX_BUFFER_TIME);
                            mLoadingProgress.setVisibility(View.VISIBLE);
                            playBtn.setVisibility(View.GONE);
                        }
                    });
                }
                if (what == PPYVideoView.INFO_BUFFERING_END) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing the pending watchdog here means a stall that clears within
                            // 10 s never triggers a reconnect.
                            mHandle.removeCallbacks(mBufferStartRunable);
                            mLoadingProgress.setVisibility(View.GONE);
                            playBtn.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onError(int what, int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        ToastUtil.displayToast("播放出错");
                    }
                });
                // After the error toast, checkStreamStatus schedules a stop/start reconnect 3 s
                // later unless the activity is exiting.
                checkStreamStatus();
            }

            @Override
            public void onCompletion() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        // Clearing mIsAlreadyPlay makes the next play tap go through
                        // stop_play/start_play in continuePlay, reloading the stream rather than
                        // calling start on the finished player.
                        mIsAlreadyPlay = false;
                        isPlaying = false;
                        playBtn.setBackgroundResource(isPlaying ? R.drawable.video_pause : R.drawable.video_play);
                    }
                });
            }

            @Override
            public void OnSeekComplete() {
            }

            @Override
            public void onBufferingUpdate(int percent) {
            }
        });

        // Starts the 1 s progress loop; mUpdateDurationRunable reposts itself on every run until
        // onDestroy removes it.
        mHandle.postDelayed(mUpdateDurationRunable, 1000);
    }


    @Override
    protected void initReq() {
        // A fresh param object carries the current mDetailId on every call; related-video clicks
        // and a returning login both reuse this method.
        mParams = new InfoVideoDetailParam();
        ((InfoVideoDetailParam) mParams).newsId = mDetailId;
        taskData(mParams, false);
    }

    /**
     * Text for the no-data view; set from retMsg when the detail request fails.
     */
    private String mNoDataStr = "";

    @Override
    protected String getNoDataTv() {
        return mNoDataStr;
    }

    @Override
    public void resolveResultData(final IResult result) {
        super.resolveResultData(result);

        if (result instanceof InfoVideoDetailResult) {
            final InfoVideoDetailResult r = (InfoVideoDetailResult) result;
            // retCode "0" is success. With null data, setEmptyView runs and no play URL is set.
            if ("0".equals(r.retCode)) {
                if (r.data != null) {
                    mPullLayout.setEnabled(false);
                    mHeadView.setVisibility(View.VISIBLE);
                    mRemarkLayout.setVisibility(View.VISIBLE);

                    final InfoVideoDetailResult.InfoVideoDetailData data = r.data;
                    mInfoTitle.setText(data.title);
                    mInfoFrom.setText(data.from + " | ");
                    mInfoTime.setText(data.publishDate);
                    mInfoContent.setText(data.describe);

                    // The related list shows only when non-empty. Tapping an entry switches
                    // mDetailId, clears mIsAlreadyPlay so the next play reloads, sets forceRefresh
                    // and calls initReq again; the new result then runs checkNetwork.
                    if (data.refVideo != null && data.refVideo.size() > 0) {
                        mRelatedVideo.setVisibility(View.VISIBLE);
                        mRelatedList.setAdapter(new InfoVideoRelatedAdapter(InfoVideoDetailActivity.this, data.refVideo));
                        mRelatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                mDetailId = data.refVideo.get(i).id;
                                mIsAlreadyPlay = false;
                                forceRefresh = true;
                                initReq();
                            }
                        });
                    } else {
                        mRelatedVideo.setVisibility(View.GONE);
                    }

                    mInfoPlayCount.setText(data.reviewTimes + " | ");
                    // A null or non-numeric remarkTimes sets mRemarkCount to 1000, while the text
                    // view still shows the raw string.
                    if (r.data.remarkTimes == null || !CommUtil.isNumeric(r.data.remarkTimes)) {
                        mRemarkCount = 1000;
                    } else {
                        mRemarkCount = Integer.parseInt(r.data.remarkTimes);
                    }
                    mRemarkCountTv.setText(r.data.remarkTimes);
                    mIsCollect = r.data.isCollect;
                    mCollectId = r.data.collectId;
                    // isCollect "0" shows the empty icon and "1" the collected icon; any other
                    // value leaves the icon as it was.
                    if ("0".equals(r.data.isCollect)) {
                        mCollectIv.setImageResource(R.mipmap.ic_collect);
                    } else if ("1".equals(mIsCollect)) {
                        mCollectIv.setImageResource(R.mipmap.ic_collected);
                    }

                    mShareEntity = r.data.share;

                    // The remark list goes to requestBackOperate, and an empty list shows the
                    // empty-remark view. When the list is null, only a refresh in progress is
                    // completed.
                    if (data.remarkList != null && data.remarkList.size() >= 0) {
                        requestBackOperate(r.data.remarkList);
                        if (r.data.remarkList.size() > 0) {
                            mRemarkEmptyRl.setVisibility(View.GONE);
                        } else {
                            mRemarkEmptyRl.setVisibility(View.VISIBLE);
                        }
                    } else if (mPullLayout.isRefreshing()) {
                        mPullLayout.refreshComplete();
                    }

                    mPullLayout.setLoadMoreEnable(false);

                    // A failed parse leaves count at 0, so a non-numeric remarkTimes hides the
                    // footer here, while later checkFootView calls decide from mRemarkCount.
                    int count = 0;
                    try {
                        count = Integer.parseInt(r.data.remarkTimes);
                    } catch (Exception ex) {

                    }
                    if (count > 5) {
                        mFootView.setVisibility(View.VISIBLE);
                    } else {
                        mFootView.setVisibility(View.GONE);
                    }
                } else {
                    setEmptyView();
                }

                if (r.data != null) {
                    // highDefinitionUrl is used when non-empty; otherwise a playlist address is
                    // built from resourceId. checkNetwork then plays the video, or toggles pause
                    // if a video has already prepared.
                    String high = r.data.highDefinitionUrl;
                    if (high != null && !TextUtils.isEmpty(high)) {
                        videoPlayUrl = high;
                    } else {
                        videoPlayUrl = "http://player.pptvyun.com/svc/m3u8player/pl/" + r.data.resourceId + ".m3u8";
                    }
                    checkNetwork();
                }
            } else {
                isFirst = true;
                // retMsg becomes the no-data text returned by getNoDataTv.
                mNoDataStr = r.retMsg;
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }
            isFirst = false;
        } else if (result instanceof CollectResult) {
            final CollectResult r = (CollectResult) result;
            if ("0".equals(r.retCode)) {
                ToastUtil.displayOpToast("收藏成功", true);
                mIsCollect = "1";
                mCollectIv.setImageResource(R.mipmap.ic_collected);
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }

    @Override
    protected void onErrorExtra() {
        // On a request error the remark bar stays hidden.
        mRemarkLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI before the RESULT_OK check, so share flows see
        // cancelled results as well.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Common.IntentReqCode.REMARK_ALL) {
                ArrayList<RemarkEntity> mNewsRemark = data.getParcelableArrayListExtra("remark");
                ArrayList<RemarkEntity> mDeleteRemark = data.getParcelableArrayListExtra("delete");

                // Each new remark is inserted at index 0, so returned remarks [a, b] end up in the
                // list as b, a, then the existing ones.
                for (RemarkEntity remark : mNewsRemark) {
                    mDataAdapter.getDatas().add(0, remark);
                }

                // Removing through the Iterator lets matching entries come out during the loop
                // without a concurrent modification error; entries match by id.
                Iterator<RemarkEntity> it = mDataAdapter.getDatas().iterator();
                while (it.hasNext()) {
                    RemarkEntity entity = it.next();
                    for (RemarkEntity delete : mDeleteRemark) {
                        if (delete.id.equals(entity.id)) {
                            it.remove();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

                onActivityResultExtra();

                // The count changes only when the shown text is numeric; for example 8 shown, 2
                // added and 1 deleted gives 9.
                if (CommUtil.isNumeric(mRemarkCountTv.getText().toString())) {
                    mRemarkCount = mRemarkCount + mNewsRemark.size() - mDeleteRemark.size();
                    mRemarkCountTv.setText(String.valueOf(mRemarkCount));
                }

            } else if (requestCode == Common.DO_LOGIN) {
                // Returning from login reloads the detail so the collect state and remarks reflect
                // the logged-in user.
                initReq();
            }
        }
    }

    /**
     * An empty list hides the footer and shows the empty view, but checkFootView then decides from
     * mRemarkCount and can show the footer again; for example, an empty list with mRemarkCount 6
     * ends with the footer visible.
     */
    private void onActivityResultExtra() {
        if (mDataAdapter.getDatas().size() <= 0) {
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        } else {
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }


    @Override
    protected void doDeleteExtra(RemarkEntity remark) {
        if (mDataAdapter.getDatas().size() <= 0) {
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        }
        checkFootView();
    }

    @Override
    protected void doPublishSucExtra(RemarkEntity entity) {
        // Once a remark is published, the empty-remark placeholder is hidden.
        if (mRemarkEmptyRl.getVisibility() == View.VISIBLE) {
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }

    /**
     * The footer shows only above 5 remarks: 5 hides it and 6 shows it.
     */
    public void checkFootView() {
        if (mRemarkCount > 5) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_controller:
                // Tapping the video area toggles the controls. The play button reappears only when
                // the spinner is gone, so the two never show together, and showing the controls
                // restarts the 3 s hide timer.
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
                // The play button goes through checkNetwork so the no-network toast and the
                // mobile-data prompt apply before continuePlay.
                checkNetwork();
                mTimer.start();
                break;
            case R.id.btn_full_screen:
            case R.id.full_screen_icon:
                // The current orientation is flipped by request; the view changes are made in
                // onConfigurationChanged when it is called with the new configuration.
                mConfiguration = this.getResources().getConfiguration();
                if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mTimer.start();
                break;
            case R.id.back_layout:
                mConfiguration = this.getResources().getConfiguration();
                // In landscape, back returns to portrait and keeps the controls up; in portrait,
                // it leaves through onBackPressed.
                if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTimer.start();
                } else {
                    onBackPressed();
                }
                break;
        }

    }

    private void continuePlay() {
        // If the player has not prepared yet, or has completed, the stream is reloaded; otherwise
        // playback toggles between start and pause and the button drawable follows.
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

    boolean mIsShowLoading = true;

    /**
     * Runs every second but updates only while mIsPlayStart. Positions are in ms and are divided
     * by 1000 before formatting, so 125000 ms is passed as 125.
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
            mHandle.postDelayed(mUpdateDurationRunable, 1000);
        }
    };

    /**
     * The buffering watchdog posted by onInfo; it treats a stall as a failed stream.
     */
    Runnable mBufferStartRunable = new Runnable() {
        @Override
        public void run() {
            checkStreamStatus();
        }
    };

    @Override
    public void onBackPressedSupport() {
        // In landscape, back only returns to portrait. Otherwise isExiting is set before finish so
        // pending reconnect and watchdog runnables do nothing.
        mConfiguration = this.getResources().getConfiguration();
        if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isExiting = true;
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the body and lets the player fill the screen. Portrait restores the body
        // and the 9:16 size computed from device width, as in initExtra.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bodyLayout.setVisibility(View.GONE);
            params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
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
     * Start time of the current failure window in ms, with 0 meaning no window; onPrepared resets
     * it to 0.
     */
    private long mReconnectTimeout = 0;
    private boolean mIsShowReconnect = true;
    private int mCurrentDuration;
    private int mTotalDuration;
    private boolean mIsPlayStart = false;

    /**
     * Length in ms of the failure window after which checkStreamStatus warns about the network.
     */
    private final long RECONNECT_TIMEOUT = 30000;

    private boolean mIsInBackground = false;
    /**
     * True from onPrepared until completion or a related-video switch. It decides whether
     * continuePlay reloads or toggles, whether seeks apply, and whether onPause/onResume stop and
     * restart playback.
     */
    private boolean mIsAlreadyPlay = false;

    /**
     * The first failure stamps mReconnectTimeout and later ones measure from it. Within 30 s it
     * only reconnects. After 30 s it also shows a network toast and sets mIsShowLoading false, so
     * later start_play calls skip the spinner, and it keeps reconnecting until onPrepared resets
     * the window.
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
     * With no network, only a toast is shown. On wifi, it plays directly. On mobile data, the
     * prompt appears only when nothing has played yet and CacheData.isContinued() is false; the
     * positive button plays and stores "is_continued" as true, and the negative button has no
     * listener here.
     */
    private void checkNetwork() {
        if (NetworkUtils.isNetAvailable(this)) {
            if (NetworkUtils.isWifi(this)) {
                continuePlay();
            } else if (!mIsAlreadyPlay && !CacheData.isContinued()) {
                continuePlayPopWin = new DialogPopupWindow(this, "您当前使用移动数据，继续播放\n将消耗流量", "停止播放", "继续播放");
                continuePlayPopWin.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        continuePlay();
                        SharedPreferencesManager.putBoolean(SharedPreferencesManager.FileType.COMMON, "is_continued", true);
                    }
                });
                continuePlayPopWin.showAtLocation((View) findViewById(R.id.body_layout), Gravity.CENTER, 0, 0);
            } else {
                continuePlay();
            }
        } else {
            ToastUtil.displayToast("网络不可用，请检查网络设置");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInBackground = false;
        // Playback restarts on return only when a video had prepared; start_play prepares the
        // stream again from videoPlayUrl.
        if (mIsAlreadyPlay) {
            start_play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsInBackground = true;
        // Stops the player on pause, but only after a video has prepared; a stream still preparing
        // is left running.
        if (mIsAlreadyPlay) {
            stop_play();
        }
    }

    /**
     * Waits 3 s, then does a full stop/start, which sets the data source again and prepares anew,
     * unless the activity is exiting.
     */
    private void reconnect() {
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isExiting) {
                    stop_play();
                    start_play();
                }
            }
        }, 3000);
    }

    private void start_play() {
        // mIsPlayStart keeps a second call from preparing again while a start is in flight.
        // setDataSource and prepareAsync run on a new thread, and the outcome arrives through
        // onPrepared or onError.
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

    private void stop_play() {
        // The flag is cleared before stop so that a following start_play is allowed to prepare
        // again.
        if (mIsPlayStart) {
            mIsPlayStart = false;
            mVideoView.stop(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isExiting is set first so the watchdog and reconnect runnables still queued on mHandle
        // exit early. The progress loop is removed explicitly, then the player is stopped and
        // released.
        isExiting = true;
        mHandle.removeCallbacks(mUpdateDurationRunable);
        stop_play();
        mVideoView.release();
    }
}
