/*
 * Shows one trend post: it loads the post by the id in the launching intent and fills a list
 * header with the author, text, browse and praise counts, and either a single video player or a
 * column of images. Remarks appear below through the list and remark input inherited from
 * BaseRemarkActivity. The detail, praise and pin, unpin or delete replies all come back through
 * resolveResultData, which tells them apart by result class and, for operations, by a tag.
 * Playback is shared state (mIsPlayStart, mIsAlreadyPlay, isPlaying) used by clicks, lifecycle
 * callbacks, the player listener and a retry loop that keeps restarting the stream. A handler
 * updates the time labels and seek bar every second, and a three-second countdown hides the
 * controls.
 */
package com.mivaro.football.logic.biggie.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.orhanobut.logger.Logger;
import com.zalnera.ppysdk.PPYVideoView;
import com.zalnera.ppysdk.PPYVideoViewListener;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRemarkActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.ClickImageEntity;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.logic.biggie.entity.TrendDetailData;
import com.mivaro.football.logic.biggie.entity.param.TrendDetailParam;
import com.mivaro.football.logic.biggie.entity.param.TrendOpParam;
import com.mivaro.football.logic.biggie.entity.param.TrendPraiseParam;
import com.mivaro.football.logic.biggie.entity.result.TrendDetailResult;
import com.mivaro.football.logic.biggie.entity.result.TrendOpResult;
import com.mivaro.football.logic.biggie.entity.result.TrendPraiseResult;
import com.mivaro.football.logic.circle.interf.PostsAdminClickListener;
import com.mivaro.football.logic.home.activity.RemarkAllActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.LoginUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.UserPhotoView;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.football.view.popupwindow.PictDetailPopWindow;
import com.mivaro.football.view.popupwindow.PostsAdminClickPopupWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fields used here but not declared in this class, such as mAdapter, mWrapper, mPullLayout,
 * mRemarkLayout, mDetailId and mRemarkCount, are inherited from BaseRemarkActivity.
 */
public class TrendDetailActivity extends BaseRemarkActivity {

    private PictDetailPopWindow mPictDetailPopWindow;
    /**
     * One entry per image shown in the header, in display order; a PictClickListener's position
     * indexes this list, so it is rebuilt together with the image views.
     */
    private List<ClickImageEntity> imgList = new ArrayList<>();

    private View mHeadView;
    private View mFootView;
    private UserPhotoView mUserPv;
    private TextView mBrowserCountTv;
    private TextView mTrendContentTv;
    private RelativeLayout mPraiseRl;
    private ImageView mPraiseCountIv;
    private TextView mPraiseCountTv;
    private RelativeLayout mRemarkEmptyRl;
    private LinearLayout mTrendMediaLl;
    private AsyncDataLoader mLoader = new AsyncDataLoader(this, true);
    private PostsAdminClickPopupWindow mPostsAdminClickPopupWindow;
    private DialogPopupWindow mDialogPopupWindow3;
    /**
     * Pinned state: set from the detail's state being "1", flipped by successful op1 and op2
     * replies, and passed to the admin popup when it opens.
     */
    private boolean mTrendTop = false;
    /**
     * True once the post is known to be praised, from the detail data or a successful praise
     * reply; doTrendPraise then only shows a toast and sends no request.
     */
    private boolean mTrendPraise = false;
    private PPYVideoView mVideoView = null;
    private View mControllerLayout = null;
    private Button playBtn;
    private RelativeLayout bottomLayout;
    private TextView currentTime;
    private TextView totalTime;
    private SeekBar mSeekBar;
    /**
     * Replaced in dealTrendContent before that method starts playback, so start_play sends the
     * real address.
     */
    private String videoPlayUrl = "videoPlayUrl";
    /**
     * Wall-clock time of the first failure in the current run of failures, with 0 meaning no run;
     * onPrepared resets it so each new run of failures starts its own window.
     */
    private long mReconnectTimeout = 0;
    /**
     * Length of the failure window in checkStreamStatus; once failures have lasted longer than 30
     * s, a network toast is shown on each later failure.
     */
    private final long RECONNECT_TIMEOUT = 30000;
    /**
     * If buffering has not ended within 10 s, mBufferStartRunable fires and treats the stall as a
     * failure.
     */
    private static final long MAX_BUFFER_TIME = 10000;
    private DialogPopupWindow continuePlayPopWin;
    private LinearLayout.LayoutParams params;
    private View mVideoViewLayout;
    /**
     * Player position and duration are stored raw, used as seek bar units and divided by 1000 only
     * when formatted for the time labels.
     */
    private int mCurrentDuration;
    private int mTotalDuration;
    private ProgressBar mLoadingProgress;
    private Configuration mConfiguration;
    private Handler mHandle = new Handler();
    /**
     * Hides the bottom bar and play button when it finishes; it is started after each control
     * interaction.
     */
    private CountDownTimer mTimer;

    @Override
    protected int bindLayout() {
        return R.layout.activity_detail_trend;
    }

    @Override
    protected void initView() {
        super.initView();

        // 点赞布局
        mPraiseRl = (RelativeLayout) findViewById(R.id.like_count_layout);
        mPraiseCountTv = (TextView) findViewById(R.id.praise_count_tv);
        mPraiseCountIv = (ImageView) findViewById(R.id.praise_count_iv);
        // The collect button is hidden and the praise layout shown in its place; clicks on it
        // reach onClick's like_count_layout case.
        mCollectLayout.setVisibility(View.GONE);
        mPraiseRl.setVisibility(View.VISIBLE);
        mPraiseRl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing id falls back to "0", so the detail and operation params never carry a null
        // id.
        mDetailId = getIntent().getStringExtra("id");
        if (mDetailId == null) {
            mDetailId = "0";
        }
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        mTopBar.setTitle(getString(R.string.biggie_trend));
        mTopBar.setRightImgBg(R.mipmap.ic_posts_op);
        mTopBar.setRightLayoutVisibility(View.GONE);
        mTopBar.getRightLayout().setOnClickListener(this);

        // Header and footer are inflated here and added to the wrapper; all three parts stay
        // hidden until a successful detail reply reveals them.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.view_head_trend_detail, null);
        mUserPv = (UserPhotoView) mHeadView.findViewById(R.id.user_pv);
        mBrowserCountTv = (TextView) mHeadView.findViewById(R.id.trend_browse_count_tv);
        mTrendContentTv = (TextView) mHeadView.findViewById(R.id.trend_content_tv);
        mTrendMediaLl = (LinearLayout) mHeadView.findViewById(R.id.trend_media_ll);
        mRemarkEmptyRl = (RelativeLayout) mHeadView.findViewById(R.id.remark_empty_rl);
        mFootView = LayoutInflater.from(this).inflate(R.layout.view_foot_info_normal_detail, null);
        mHeadView.setVisibility(View.GONE);
        mFootView.setVisibility(View.GONE);
        mRemarkLayout.setVisibility(View.GONE);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Only adapter position 6 opens the full remark list; its result is merged back in
                // onActivityResult under REMARK_ALL.
                if (position == 6) {
                    Intent intent = new Intent(TrendDetailActivity.this, RemarkAllActivity.class);
                    intent.putExtra("id", mDetailId);
                    intent.putExtra("type", getType());
                    intent.putExtra("prefix", getPrefix());
                    startActivityForResult(intent, Common.IntentReqCode.REMARK_ALL);
                }
            }
        });

        mWrapper.addHeaderView(mHeadView);
        mWrapper.addFootView(mFootView);

        // 只做下拉刷新，不做加载更多处理
        mPullLayout.setLoadMoreEnable(false);
        mWhenDataEmptyShowView = false;

        // 视频播放
        mVideoViewLayout = mHeadView.findViewById(R.id.video_view_layout);
        // Sizes the video box to a 16:9 frame at full device width, for example 1080 px wide gives
        // (int)(1080 × 0.5625) = 607 px high; onConfigurationChanged repeats this for portrait.
        params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
        params.width = DeviceUtil.getDeviceWidth(this);
        params.height = (int) (params.width * 0.5625);
        mVideoViewLayout.setLayoutParams(params);

        mVideoView = (PPYVideoView) mHeadView.findViewById(R.id.live_player_videoview);
        // The player is initialized before its listener is set and before any data source is given
        // in start_play.
        mVideoView.initialize();
        mControllerLayout = mHeadView.findViewById(R.id.main_controller);
        mControllerLayout.setOnClickListener(this);
        playBtn = (Button) mHeadView.findViewById(R.id.ctrl_play);
        playBtn.setOnClickListener(this);
        bottomLayout = (RelativeLayout) mHeadView.findViewById(R.id.bottom_layout);
        currentTime = (TextView) mHeadView.findViewById(R.id.current_time);
        totalTime = (TextView) mHeadView.findViewById(R.id.duration_time);
        mSeekBar = (SeekBar) mHeadView.findViewById(R.id.seekbar);
        mLoadingProgress = (ProgressBar) mHeadView.findViewById(R.id.buffering_progress);
        // Runs 3 s with 1 s ticks; onTick does nothing, and only onFinish matters.
        mTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                bottomLayout.setVisibility(View.GONE);
                playBtn.setVisibility(View.GONE);
            }
        };


        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek runs on a separate thread and only after the player has prepared;
                // progress is in the same units as the max set from getDuration.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mIsAlreadyPlay) {
                                    mVideoView.seekTo(seekBar.getProgress());
                                    mTimer.start();
                                }
                            }
                        }
                ).start();

            }
        });


        // Each callback that touches views wraps that work in runOnUiThread.
        mVideoView.setListener(new PPYVideoViewListener() {


            @Override
            public void onPrepared() {
                // On prepare, playback starts at once, the failure window resets, and the seek bar
                // max becomes the duration so the update loop can set progress in the same units.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        mIsShowReconnect = true;
                        mReconnectTimeout = 0;
                        mVideoView.start();
                        mIsAlreadyPlay = true;
                        // Lets the next start_play show the spinner again, after checkStreamStatus
                        // may have turned it off.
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
            public void onError(int what, int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        ToastUtil.displayToast(("播放出错"));
                    }
                });
                // Called outside the runOnUiThread block because checkStreamStatus posts its own
                // work to the UI thread.
                checkStreamStatus();
            }

            @Override
            public void onInfo(int what, int extra) {
                // 401: 开始缓冲
                if (what == PPYVideoView.INFO_BUFFERING_START) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Arms the buffering watchdog: if BUFFERING_END does not cancel it
                            // within MAX_BUFFER_TIME, checkStreamStatus runs and schedules a
                            // reconnect.
                            mHandle.postDelayed(mBufferStartRunable, MAX_BUFFER_TIME);
                            mLoadingProgress.setVisibility(View.VISIBLE);
                            playBtn.setVisibility(View.GONE);
                        }
                    });
                }
                // 402: 缓冲结束
                if (what == PPYVideoView.INFO_BUFFERING_END) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Buffering ended in time, so the pending watchdog is removed before
                            // it can force a reconnect.
                            mHandle.removeCallbacks(mBufferStartRunable);
                            mLoadingProgress.setVisibility(View.GONE);
                            playBtn.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onCompletion() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingProgress.setVisibility(View.GONE);
                        playBtn.setVisibility(View.VISIBLE);
                        // Clearing mIsAlreadyPlay makes the next play click restart through
                        // stop_play and start_play instead of toggling pause, and stops onResume
                        // and onPause from touching the player.
                        mIsAlreadyPlay = false;
                        isPlaying = false;
                        playBtn.setBackgroundResource(isPlaying ? R.drawable.video_pause : R.drawable.video_play);
                    }
                });
            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });


        // Starts the one-second update loop; it reposts itself each run until onDestroy clears
        // mHandle.
        mHandle.postDelayed(mUpdateDurationRunable, 1000);
        autoToRefresh();
    }

    /**
     * Updates labels and seek bar only while a stream is started, but always reposts itself; for
     * example a position of 75000 becomes 75 before progress2TimeString formats it.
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
     * Watchdog posted when buffering starts; running it counts as a stream failure.
     */
    Runnable mBufferStartRunable = new Runnable() {
        @Override
        public void run() {
            checkStreamStatus();
        }
    };

    @Override
    protected void initReq() {
        // The reply arrives in resolveResultData's TrendDetailResult branch; this also runs again
        // when onActivityResult handles the login request code.
        mParams = new TrendDetailParam();
        ((TrendDetailParam) mParams).id = mDetailId;
        taskData(mParams, false);
    }

    /**
     * Filled with the server's retMsg when the detail fails, just before showNoDataView, so
     * getNoDataTv returns that message.
     */
    private String mNoDataStr = "";

    @Override
    protected String getNoDataTv() {
        return mNoDataStr;
    }

    /**
     * 赞操作
     */
    private void doTrendPraise() {
        // The login check uses request code DO_LOGIN, which onActivityResult answers by reloading
        // the detail.
        if (LoginUtil.checkLogin(this, Common.DO_LOGIN, "请您登录后再点赞", "取消", "登录")) {
            if (!mTrendPraise) {
                TrendPraiseParam mTrendPraiseParam = new TrendPraiseParam();
                mTrendPraiseParam.blogId = mDetailId;
                taskDataParams(mTrendPraiseParam);
            } else {
                ToastUtil.displayToast("已点赞");
            }
        }
    }

    /**
     * 打开操作弹窗
     */
    private void doTrendOpPopupShow() {
        // The popup is built with the current pinned state; the background is dimmed to half alpha
        // while it shows.
        mPostsAdminClickPopupWindow = new PostsAdminClickPopupWindow(this, mTrendTop);
        mPostsAdminClickPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        DeviceUtil.setBackgroundAlpha(this, 0.5f);
        mPostsAdminClickPopupWindow.setPostsAdminClickListener(new PostsAdminClickListener() {
            @Override
            public void onPostsAdminClick(int type) {
                // Menu choice 1 pins at once; choice 0 asks for confirmation and then unpins with
                // op "2"; choice 2 asks for confirmation and then deletes with op "3". The menu
                // itself closes after any choice.
                if (type == 1) {
                    doTrendOp("1");
                } else if (type == 0) {
                    mDialogPopupWindow3 = new DialogPopupWindow(TrendDetailActivity.this, "是否确认取消置顶", "取消", "确认");
                    mDialogPopupWindow3.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER, 0, 0);
                    mDialogPopupWindow3.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            doTrendOp("2");
                            mDialogPopupWindow3.dismiss();
                        }
                    });
                } else if (type == 2) {
                    mDialogPopupWindow3 = new DialogPopupWindow(TrendDetailActivity.this, "是否确认删除", "取消", "确认");
                    mDialogPopupWindow3.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER, 0, 0);
                    mDialogPopupWindow3.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            doTrendOp("3");
                            mDialogPopupWindow3.dismiss();
                        }
                    });
                }
                mPostsAdminClickPopupWindow.dismiss();
            }
        });
    }

    /**
     * 类型type 1 置顶 2 取消置顶 3 删除
     */
    private void doTrendOp(String type) {
        // Operation codes follow the Javadoc: "1" pins, "2" unpins, "3" deletes.
        TrendOpParam mTrendOpParam = new TrendOpParam();
        mTrendOpParam.id = mDetailId;
        mTrendOpParam.operator = type;
        // The tag travels with the request so resolveResultData can tell which operation a
        // TrendOpResult answers; for example "3" becomes "op3", which finishes the activity.
        mTrendOpParam.setTag2("op" + type);
        taskDataParams(mTrendOpParam);
    }

    @Override
    protected void onErrorExtra() {
        // After a failed request the remark input stays hidden, as it is before the first
        // successful load.
        mRemarkLayout.setVisibility(View.GONE);
    }

    @Override
    public void resolveResultData(IResult result) {
        // The parent handles the reply first; this method then checks only the three result types
        // it sends itself.
        super.resolveResultData(result);
        if (result instanceof TrendDetailResult) {
            TrendDetailResult r = (TrendDetailResult) result;
            if ("0".equals(r.retCode)) {
                mHeadView.setVisibility(View.VISIBLE);
                mRemarkLayout.setVisibility(View.VISIBLE);
                // Pull to refresh is switched off once the post has loaded.
                mPullLayout.setEnabled(false);
                dealTrendContent(r.data);

                // A missing or non-numeric remark count, such as "999+", sets mRemarkCount to
                // 1000, so the footer shows and later count changes skip the label; the server
                // text is still shown unchanged.
                if (r.data.remarkTimes == null || !CommUtil.isNumeric(r.data.remarkTimes)) {
                    mRemarkCount = 1000;
                    mRemarkCountTv.setText(r.data.remarkTimes);
                } else {
                    mRemarkCount = Integer.parseInt(r.data.remarkTimes);
                    mRemarkCountTv.setText(r.data.remarkTimes);
                }
                mShareEntity = r.data.share;

                if (r.data.remarkList != null && r.data.remarkList.size() >= 0) {
                    requestBackOperate(r.data.remarkList);
                    // Refresh completion is delayed by 500 ms after the remarks are handed to
                    // requestBackOperate.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mPullLayout.setUnderTouch(false);
                            mPullLayout.refreshComplete();
                        }
                    }, 500);
                    // The footer appears only when more than 5 remarks exist, the same threshold
                    // checkFootView uses.
                    if (mRemarkCount > 5) {
                        mFootView.setVisibility(View.VISIBLE);
                    }
                    if (r.data.remarkList.size() > 0) {
                        mRemarkEmptyRl.setVisibility(View.GONE);
                    } else {
                        mRemarkEmptyRl.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mPullLayout.isRefreshing()) {
                        mPullLayout.refreshComplete();
                    }
                }
                mPullLayout.setLoadMoreEnable(false);
            } else {
                // On failure the server message becomes the empty view's text before the empty
                // view is shown.
                isFirst = true;
                mNoDataStr = r.retMsg;
                showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA);
                setEmptyView();
            }

            isFirst = false;
        } else if (result instanceof TrendOpResult) {
            TrendOpResult r = (TrendOpResult) result;
            if ("0".equals(r.retCode)) {
                // op1 and op2 flip the pinned flag and set RESULT_OK so the caller knows the post
                // changed; op3 also closes this screen.
                if ("op1".equals(r.getTag2())) {
                    mTrendTop = true;
                    ToastUtil.displayOpToast("置顶成功", true);
                    setResult(RESULT_OK);
                } else if ("op2".equals(r.getTag2())) {
                    mTrendTop = false;
                    ToastUtil.displayOpToast("取消置顶成功", true);
                    setResult(RESULT_OK);
                } else if ("op3".equals(r.getTag2())) {
                    ToastUtil.displayOpToast("删除成功", true);
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
            }

        } else if (result instanceof TrendPraiseResult) {
            TrendPraiseResult r = (TrendPraiseResult) result;
            if ("0".equals(r.retCode)) {
                // The counter is raised only if its text is numeric, for example "12" becomes
                // "13"; other text is left as it is.
                mTrendPraise = true;
                mPraiseCountIv.setImageResource(R.mipmap.ic_trend_praise_on);
                if (CommUtil.isNumeric(mPraiseCountTv.getText().toString())) {
                    mPraiseCountTv.setText(String.valueOf(Integer.parseInt(mPraiseCountTv.getText().toString()) + 1));
                }
                mAdapter.notifyDataSetChanged();
                ToastUtil.displayOpToast("点赞成功", true);
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }

    /**
     * 处理详情信息
     */
    private void dealTrendContent(TrendDetailData data) {
        // Pinned only when state is exactly "1"; null or any other value means not pinned.
        mTrendTop = data.state != null && data.state.equals("1");
        mTrendPraise = data.isHasPraised;
        if (mTrendPraise) {
            mPraiseCountIv.setImageResource(R.mipmap.ic_trend_praise_on);
        }
        mPraiseCountTv.setText(data.hasPraisedCount);

        // 设置头像
        mUserPv.mTime.setText(data.createDate);
        if (data.userInfo != null) {
            mUserPv.setViewByData(UserBaseInfo.biggieToUser(data.userInfo), true);
            mUserPv.mNickName.setText(data.userInfo.nick);
            if (data.userInfo.face != null && !TextUtils.isEmpty(data.userInfo.face)) {
                Glide.with(TrendDetailActivity.this).load(CommUtil.getPicUrl(data.userInfo.face, "140")).dontAnimate()
                        .placeholder(R.drawable.my_touxiang_icon).into(mUserPv.mPhotoImg);
            }
            // 本人后台操作
            if (data.userInfo.custNo != null && CacheData.getAccountInfo().userInfo != null && data.userInfo.custNo.equals(CacheData.getAccountInfo().userInfo.custNum)) {
                // The operations menu button appears only when the author's custNo equals the
                // logged-in user's custNum.
                mTopBar.setRightLayoutVisibility(View.VISIBLE);
            }
        }
        mBrowserCountTv.setText(data.browseCount);
        mTrendContentTv.setText(data.content);
        LinearLayout.LayoutParams mTrendImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTrendImgParams.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 10), 0);
        if (data.itemList != null && data.itemList.size() > 0) {
            // Only the first item is checked for a video; if it has a videoId the header shows one
            // player and ignores the rest, otherwise every item with a url becomes an image.
            if (data.itemList.get(0).videoId != null && !TextUtils.isEmpty(data.itemList.get(0).videoId)) {//视频文件
                mVideoViewLayout.setVisibility(View.VISIBLE);
                String high = data.itemList.get(0).highDefinitionUrl;
                // The high-definition URL is preferred; without one, a playlist address is built
                // from the videoId.
                if (high != null && !TextUtils.isEmpty(high)) {
                    videoPlayUrl = high;
                } else {
                    String videoId = data.itemList.get(0).videoId;
                    videoPlayUrl = "http://player.pptvyun.com/svc/m3u8player/pl/" + videoId + ".m3u8";
                }
                // Playback starts as soon as the post loads, subject to checkNetwork's mobile-data
                // prompt.
                checkNetwork();
            } else {//图片文件
                mTrendMediaLl.removeAllViews();
                // A fresh list per rebuild keeps each position aligned with the views added in
                // this pass.
                imgList = new ArrayList<>();
                for (int i = 0; i < data.itemList.size(); i++) {
                    if (data.itemList.get(i).url != null) {
                        imgList.add(new ClickImageEntity(data.itemList.get(i).url));
                        View mView = LayoutInflater.from(this).inflate(R.layout.view_image, null);
                        final ImageView mContentIv = (ImageView) mView.findViewById(R.id.add_iv);
                        final ImageView mGifIv = (ImageView) mView.findViewById(R.id.gif_iv);
                        mContentIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mContentIv.setAdjustViewBounds(true);
                        // The index is the entry just added, not i, because items with a null url
                        // are skipped; for items [null, a, b], a gets 0 and b gets 1.
                        mContentIv.setOnClickListener(new PictClickListener(imgList.size() - 1));
                        String url = CommUtil.getPicUrl(data.itemList.get(i).url);
                        // A "_gif" marker in the URL shows the GIF badge; a still bitmap loads
                        // first, and tapping loads the animation.
                        if (url != null && url.contains("_gif")) {
                            mGifIv.setVisibility(View.VISIBLE);
                        }
                        Glide.with(this).load(
                                url).asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate().placeholder(R.drawable.placeholder_grey).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                int width = DeviceUtil.getDeviceWidth(TrendDetailActivity.this) - DensityUtil.dip2px(TrendDetailActivity.this, 20);
                                // Height keeps the bitmap's aspect at the fixed width; for example
                                // an 800×600 bitmap at width 1020 gets height 600/800 × 1020 =
                                // 765.
                                int height = (int) (((double) resource.getHeight() / (double) resource.getWidth()) * width);
                                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, height);
                                mParams.setMargins(DensityUtil.dip2px(TrendDetailActivity.this, 10), DensityUtil.dip2px(TrendDetailActivity.this, 12), DensityUtil.dip2px(TrendDetailActivity.this, 10), 0);
                                mView.setLayoutParams(mParams);
                                mContentIv.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                // While loading, the view takes the full width minus the 10 dp
                                // side margins and wraps its height around the grey placeholder.
                                int width = DeviceUtil.getDeviceWidth(TrendDetailActivity.this) - DensityUtil.dip2px(TrendDetailActivity.this, 20);
                                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                                mParams.setMargins(DensityUtil.dip2px(TrendDetailActivity.this, 10), DensityUtil.dip2px(TrendDetailActivity.this, 12), DensityUtil.dip2px(TrendDetailActivity.this, 10), 0);
                                mView.setLayoutParams(mParams);
                                mContentIv.setImageResource(R.drawable.placeholder_grey);
                            }
                        });
                        // Views are added at once and resized when their bitmap arrives, so images
                        // keep list order whatever order they load in.
                        mTrendMediaLl.addView(mView);
                    }
                }
            }
        } else {
            // A post with no items clears any media views left from an earlier load.
            mTrendMediaLl.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every activity result, whatever the request or result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Common.IntentReqCode.REMARK_ALL) {
                ArrayList<RemarkEntity> mNewsRemark = data.getParcelableArrayListExtra("remark");
                ArrayList<RemarkEntity> mDeleteRemark = data.getParcelableArrayListExtra("delete");

                // Each new remark is inserted at index 0, so their order flips; [a, b] ends up as
                // b, a, then the old remarks.
                for (RemarkEntity remark : mNewsRemark) {
                    mDataAdapter.getDatas().add(0, remark);
                }

                // The iterator's remove drops every adapter entry whose id matches any returned
                // deleted remark, without breaking the iteration.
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
                // The count changes only if the label is numeric; for example 7 with 2 new and 1
                // deleted becomes 8.
                if (CommUtil.isNumeric(mRemarkCountTv.getText().toString())) {
                    mRemarkCount = mRemarkCount + mNewsRemark.size() - mDeleteRemark.size();
                    mRemarkCountTv.setText(String.valueOf(mRemarkCount));
                }
            }
        } else if (requestCode == Common.DO_LOGIN) {
            // This branch is reached only when the result is not RESULT_OK and the request code is
            // DO_LOGIN.
            initReq();
        }
    }

    /**
     * Brings the empty placeholder and footer in line with the adapter after remarks were merged.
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
        // After a remark is deleted, an empty list hides the footer and shows the empty
        // placeholder.
        if (mDataAdapter.getDatas().size() <= 0) {
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        }
        checkFootView();
    }

    @Override
    protected void doPublishSucExtra(RemarkEntity remark) {
        // A newly published remark means the list is no longer empty.
        if (mRemarkEmptyRl.getVisibility() == View.VISIBLE) {
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }

    public void checkFootView() {
        // Footer visibility follows mRemarkCount, not the adapter size; for example 6 shows it and
        // 5 hides it.
        if (mRemarkCount > 5) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_controller: {
                // Tapping the video toggles the controls; the play button reappears only when the
                // buffering spinner is hidden, and the timer hides everything again after 3 s.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                    playBtn.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (mLoadingProgress.getVisibility() == View.GONE) {
                        playBtn.setVisibility(View.VISIBLE);
                    }
                    mTimer.start();
                }
                break;
            }
            case R.id.ctrl_play:
                // The play button goes through checkNetwork, so it either starts the stream or
                // toggles pause when one is already prepared.
                checkNetwork();
                mTimer.start();
                break;
            case R.id.right_layout:
                doTrendOpPopupShow();
                break;
            case R.id.left_layout:
                // In landscape the back arrow only rotates to portrait and keeps the controls on a
                // fresh timer; it leaves the screen only in portrait.
                mConfiguration = getResources().getConfiguration();
                if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTimer.start();
                    return;
                }
                onBackPressed();
                break;
            case R.id.like_count_layout:
                doTrendPraise();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * isPlaying picks the pause or play icon and whether continuePlay resumes or pauses.
     */
    boolean isPlaying = true;
    private boolean isExiting = false;
    /**
     * True while a data source has been given and not stopped; start_play and stop_play check it
     * so repeated calls do nothing.
     */
    private boolean mIsPlayStart = false;
    /**
     * Set and reset by onPrepared and checkStreamStatus.
     */
    private boolean mIsShowReconnect = true;
    private boolean mIsInBackground = false;
    /**
     * When false, start_play does not show the spinner; checkStreamStatus clears it after failures
     * outlast the window, and onPrepared sets it again.
     */
    boolean mIsShowLoading = true;
    /**
     * True from a successful prepare until completion; it decides between toggling pause and a
     * full restart, and whether onPause and onResume act.
     */
    private boolean mIsAlreadyPlay = false;

    private void continuePlay() {
        // With no prepared stream the player is stopped and restarted from prepare; otherwise the
        // click only flips pause and resume.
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

    @Override
    public void onBackPressedSupport() {
        // Back in landscape rotates to portrait; otherwise isExiting is set first so any
        // checkStreamStatus posted later does nothing.
        mConfiguration = getResources().getConfiguration();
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
        // Landscape lets the video box fill its parent; portrait restores the 16:9 size from
        // initExtra.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoViewLayout.setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
            params.width = DeviceUtil.getDeviceWidth(this);
            params.height = (int) (params.width * 0.5625);
            Logger.d(params.height);
            mVideoViewLayout.setLayoutParams(params);
        }
    }

    /**
     * Each failure schedules a reconnect unless the screen is exiting; the first failure records
     * its time, and failures more than 30 s after that also show a toast and turn the spinner off.
     * For example, a failure at 0 s is retried quietly, while one at 31 s shows the toast.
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

    private void checkNetwork() {
        // On Wi-Fi, or when a stream is already prepared or mobile data was accepted before,
        // playback goes ahead; otherwise a prompt asks first, and accepting stores "is_continued".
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
        // Coming back re-prepares a stream that was playing; onPause stopped it and cleared
        // mIsPlayStart, so start_play runs again.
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

    private void reconnect() {
        // The restart waits 3 s and is posted on mHandle, so onDestroy's
        // removeCallbacksAndMessages cancels any pending retry.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop_play();
                start_play();
            }
        }, 3000);
    }

    private void start_play() {
        // Setting the data source and preparing run off the UI thread; playback goes on in the
        // listener's onPrepared or onError.
        if (!mIsPlayStart) {
            mIsPlayStart = true;
            if (mIsShowLoading) {
                playBtn.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.VISIBLE);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 设置播放地址和码流类型
                    mVideoView.setDataSource(videoPlayUrl, 3);
                    mVideoView.prepareAsync();   //准备播放
                }
            }).start();
        }
    }

    private void stop_play() {
        // Clearing the flag first lets the next start_play go through.
        if (mIsPlayStart) {
            mIsPlayStart = false;
            mVideoView.stop(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExiting = true;
        // Clears the update loop, the buffering watchdog and pending reconnects before the player
        // is stopped and released.
        mHandle.removeCallbacksAndMessages(null);
        stop_play();
        mVideoView.release();
    }

    /**
     * The first tap on a GIF image loads its animation into the tapped view and marks the entry
     * clicked; a later tap, or any tap on a still image, opens the picture viewer at this
     * position.
     */
    class PictClickListener implements View.OnClickListener {

        private int position = 0;

        public PictClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final String url = imgList.get(position).url;
            if (url.contains("_gif") && !imgList.get(position).clicked) {
                imgList.get(position).clicked = true;
                if (TrendDetailActivity.this == null)
                    return;
                // v is the tapped image view, and findViewById returns the view itself when its
                // own id matches, so the animation replaces the still bitmap in place.
                Glide.with(TrendDetailActivity.this).load(
                        CommUtil.getGifUrl(url)
                ).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into((ImageView) v.findViewById(R.id.add_iv));
            } else {
                mPictDetailPopWindow = new PictDetailPopWindow(TrendDetailActivity.this, imgList);
                mPictDetailPopWindow.setOnPictSaveClickListener(new PictDetailPopWindow.OnPictSaveClickListener() {
                    @Override
                    public void onPictSaveClick(String url) {
                        //保存图片
                        CommUtil.savePic(TrendDetailActivity.this, CommUtil.getPicUrl(url));
                    }
                });
                // The viewer gets the whole image list and is moved to the tapped image after it
                // is shown; saving goes through getPicUrl, like the images loaded in the header.
                mPictDetailPopWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPictDetailPopWindow.setPosition(position);
            }
        }
    }

}
