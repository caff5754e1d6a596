/*
 * Runs a live or replay video room: a ViewPager holds a blank back page and a front overlay with
 * chat, favor count, product bar, reward and coupon frames, while VideoView plays the stream.
 * Setup runs in a fixed order: onCreate calls initViews, which builds both pages before the pager
 * adapter and passes the seek bar to VideoView. onDetailsReady then starts playback and, based on
 * mLiveType, picks the live or replay layout. IM callbacks (msgArrived*) update the overlay as
 * messages come in. A once-per-second Timer drives the countdown and the static freePropNum shown
 * in the reward popup, and onDestroy undoes the listeners, timer and counter.
 */
package com.mivaro.mobile.snlive.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.view.CircleImageView;
import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.adapter.ChatListAdapter;
import com.mivaro.mobile.snlive.adapter.SNLivewViewpagerAdapter;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.helper.UIHelper;
import com.mivaro.mobile.snlive.model.RewardMsg;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.model.SnLiveDetail;
import com.mivaro.mobile.snlive.model.UploadPauseData;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.utils.StatisticsTools;
import com.mivaro.mobile.snlive.widget.AvatarFrame;
import com.mivaro.mobile.snlive.widget.ProductsDialog;
import com.mivaro.mobile.snlive.widget.SNCircularProgress;
import com.mivaro.mobile.snlive.widget.SNLiveKeyboardLayout;
import com.mivaro.mobile.snlive.widget.SNPassEventRelativeLayout;
import com.mivaro.mobile.snlive.widget.SNRewardPopupWindow;
import com.mivaro.mobile.snlive.widget.html.HtmlPenetrateFrameLayout;
import com.mivaro.mobile.snlive.widget.ui.FavorFrame;
import com.mivaro.mobile.snlive.widget.ui.RewardFrame;
import com.mivaro.mobile.snlive.widget.ui.SNCouponFrame;
import com.mivaro.mobile.snlive.widget.ui.SNProductFrame;
import com.mivaro.mobile.snlive.widget.ui.SNProductLayout;
import com.mivaro.mobile.snlive.widget.videoview.IAppBackgroundStrategy;
import com.mivaro.mobile.snlive.widget.videoview.ISmallWindowStrategy;
import com.mivaro.mobile.snlive.widget.videoview.IStatusListener;
import com.mivaro.mobile.snlive.widget.videoview.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内容模块
 *
 */
public class LiveActivity extends BaseLiveActivity implements VideoView.VideoViewErrorStatus {
    private static final String TAG = LiveActivity.class.getSimpleName();
    private ListView chatListView;
    private CircleImageView mAvatarView;
    private TextView mNickNameView, mLocNameView, mFollowStatus, mFavorCount;
    private ImageView mPlayStatus, mCloseBtn;
    private View mAvatarLayout, mBtnFavor;
    private ChatListAdapter chatListAdapter;
    private SNLiveKeyboardLayout mContainer;
    private View mFooterView;
    private FavorFrame mFavorFrame;
    private SNCouponFrame mCouponFrame;
    private SNProductFrame mProductFrame;
    private RewardFrame mRewardFrame;
    private HtmlPenetrateFrameLayout mHtmlLayout;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;

    private View mSeekBottomBar;
    /**
     * Shared by all instances because it is static. The timer task adds one each time countdown
     * wraps, the reward popup reads it, and onDestroy sets it back to 0.
     */
    public static int freePropNum = 0;

    private AvatarFrame mAavtarFrame;

    private LinearLayout mProductLayout;
    private ImageView mCloseView;
    private TextView mPoint;
    private ImageView mClearBtn;
    private TextView mActionBtn;
    private SNRewardPopupWindow rewardPopupWindow;
    /**
     * Each timer tick first shows the value, then decrements it. Tick 1 shows 59, and tick 59
     * shows 1, reaches 0, adds one to freePropNum and resets to 59, so the popup never sees 0.
     */
    private int countdown = 59;
    private Timer timer;
    /**
     * Set to the server total by msgArrivedPraise and raised by one on each local favor tap. It
     * starts at 0.
     */
    private long mCurrentFavorCount = 0;

    /**
     * Keeps the last click code set in addProducts; products past index 2 reuse the code set for
     * index 2.
     */
    private String showcaseClickStr = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. A what-0
     * message carries a UserInfo, which becomes a join line in the chat and an avatar in the
     * avatar frame. msgArrivedWatering sends these messages.
     */
    private Handler wateringHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                UserInfo info = (UserInfo) msg.obj;
                SNMessageContent content = new SNMessageContent();
                content.setOperation("JoinChatRoom");
                content.setData(getString(R.string.snlive_join_chatroom));
                content.setUserInfo(info);
                chatListAdapter.addMessage(content);
                mAavtarFrame.addAvatar(info);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initViews because click handlers created later, such as the product click's
        // gotoDetail, use mActivity.
        mActivity = this;
        setContentView(R.layout.activity_live);
        initViews();
        showProgress();
        // Must run after initViews, since initFrontView is what assigns mHtmlLayout.
        htmlPageUtils.setContainer(mHtmlLayout);

        timer = new Timer();
        // Runs on the Timer's own thread, not the main thread, once per second starting right
        // away.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (rewardPopupWindow != null) {
                    rewardPopupWindow.updateState(countdown, freePropNum);
                }
                countdown--;
                if (countdown == 0) {
                    freePropNum++;
                    countdown = 59;
                }
            }
        };
        timer.schedule(task, 0, 1000);

        // Only when the tips flag was never saved and oldVersionFlag is false, message 0 goes to
        // mHandler after 120000 ms (two minutes).
        boolean isShowedTips = snLivePrefs.getBoolean("is_showed_tips", false);
        if (!isShowedTips && !oldVersionFlag) {
            mHandler.sendEmptyMessageDelayed(0, 120000);
        }
    }

    private void initViews() {
        // mVideoView is found before initFrontView runs, so initFrontView can hand it the seek bar
        // and time view.
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mVideoView.setVideoViewErrorStatus(this);
        mProgressBar = (SNCircularProgress) findViewById(R.id.snlive_load_bar);
        mContainer = (SNLiveKeyboardLayout) findViewById(R.id.snlive_container);

        // Both pages must exist before the adapter list is built below.
        initBackView();
        initFrontView();
        // Swaps the input bar and the chat bottom bar 80 ms after the keyboard opens or closes.
        mContainer.setOnKeyboardShowListener(new SNLiveKeyboardLayout.OnKeyboardChangedListener() {

            @Override
            public void onKeyboadChanged(boolean isKeyboardShowed) {

                if (!isKeyboardShowed) {
                    mContainer.postDelayed(new Runnable() {
                        public void run() {
                            mEditBar.setVisibility(View.GONE);
                            mChatBottomBar.setVisibility(View.VISIBLE);
                        }
                    }, 80);

                } else {
                    mContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditBar.setVisibility(View.VISIBLE);
                            mChatBottomBar.setVisibility(View.GONE);

                        }
                    }, 80);
                }

                // For replay (mLiveType 0), showReplay runs at 100 ms, after the 80 ms swap. It
                // hides the edit bar again and restores the replay bottom bar, so the swap does
                // not leave chat controls on a replay.
                if (mLiveType == 0) {
                    mMsgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReplay();
                        }
                    }, 100);
                }
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.snlive_viewpager);
        mCloseBtn = (ImageView) findViewById(R.id.snlive_close_btn); //关闭按钮
        mCloseBtn.setOnClickListener(this);

        // Page 0 is the blank back view and page 1 is the front overlay.
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mBackView);
        mViewList.add(mFrontView);
        SNLivewViewpagerAdapter mViewAdapter = new SNLivewViewpagerAdapter(mViewList);
        mViewPager.setAdapter(mViewAdapter);

        // Starts on the overlay, so swiping to page 0 clears the screen. The pager stays hidden
        // until VideoView reports status 1.
        mViewPager.setCurrentItem(1);
        mViewPager.setVisibility(View.GONE);

        // Tapping empty space on the overlay closes the keyboard without a click sound.
        mFrontView.setSoundEffectsEnabled(false);
        mFrontView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        // Closes an open reward popup and drops its reference. Returning false lets the click
        // listener still run hideKeyboard.
        mFrontView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((rewardPopupWindow == null) || (!rewardPopupWindow.isShowing())) {
                    return false;
                }
                rewardPopupWindow.dismiss();
                rewardPopupWindow = null;
                return false;
            }
        });

        // Registered here and removed in onDestroy.
        if (mContainer != null) {
            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * 全局布局更改的时候，当键盘弹出键盘高度会有变化，所以这个时候需要动态改变输入框的高度
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFooterView != null) {
                Rect r = new Rect();
                // 获取当前界面可视部分
                mContainer.getWindowVisibleDisplayFrame(r);
                // 获取屏幕的高度
                int screenHeight = mContainer.getRootView().getHeight();
                // Example: screen 1920, r.top 60, r.bottom 1100 gives viewHeight 1040. 1920-1040 =
                // 880 is more than 1920/4 = 480, so the keyboard counts as open, and offsetY =
                // 1920-1040-60 = 820. Closed, r.bottom 1920 gives 60, which is under 480.
                int viewHeight = r.bottom - r.top;
                int offsetY = screenHeight - viewHeight - r.top;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEditBar.getLayoutParams();
                if (screenHeight - viewHeight > screenHeight / 4) {
                    // Only writes changed margins. setLayoutParams requests a new layout, and that
                    // layout calls this listener again.
                    if (lp.bottomMargin != offsetY) {
                        lp.bottomMargin = offsetY;
                        mEditBar.setLayoutParams(lp);
                    }
                } else {
                    // 键盘隐藏
                    if (lp.bottomMargin != 0) {
                        lp.bottomMargin = 0;
                        mEditBar.setLayoutParams(lp);
                        mEditBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    };


    private void initFrontView() {
        // mScreenOrientation 0 inflates the portrait layout; any other value inflates the
        // landscape one.
        if (mScreenOrientation == 0) {
            mFrontView = getLayoutInflater().inflate(R.layout.snlive_content, null);
        } else {
            mFrontView = getLayoutInflater().inflate(R.layout.snlive_content_land, null);
        }

        mAvatarLayout = mFrontView.findViewById(R.id.snlive_avatar_layout);
        mAvatarView = (CircleImageView) mFrontView.findViewById(R.id.snlive_avatar_view);
        mAvatarView.setOnClickListener(this);
        //礼物列表入口
        mFrontView.findViewById(R.id.snlive_gift_list_btn).setVisibility(View.GONE);
        mNickNameView = (TextView) mFrontView.findViewById(R.id.snlive_nickname_view);
        mFollowStatus = (TextView) mFrontView.findViewById(R.id.snlive_follow_status);
        mFollowStatus.setOnClickListener(this);
        mLocNameView = (TextView) mFrontView.findViewById(R.id.snlive_loc_view);
        mPlayStatus = (ImageView) mFrontView.findViewById(R.id.snlive_play_status);
        ImageView mLiveShare = (ImageView) mFrontView.findViewById(R.id.snlive_share_btn);
        mLiveShare.setOnClickListener(this);
        TextView mQualitySelectBtn = (TextView) mFrontView.findViewById(R.id.snlive_quality_select_btn);
        mQualitySelectBtn.setOnClickListener(this);

        mFooterView = mFrontView.findViewById(R.id.snlive_chat_bar);
        // This is the bar whose bottom margin globalLayoutListener moves and whose visibility the
        // keyboard listener swaps.
        mEditBar = mFrontView.findViewById(R.id.snlive_msg_bar);
        mActionBtn = (TextView) mFrontView.findViewById(R.id.snlive_msg_action_btn);
        mActionBtn.setOnClickListener(this);

        // Both product switch buttons share one onClick branch. The local variable is reused for
        // the second button.
        TextView mSwitchBtn = (TextView) mFrontView.findViewById(R.id.snlive_product_switch_btn);
        mSwitchBtn.setOnClickListener(this);
        mPoint = (TextView) mFrontView.findViewById(R.id.snlive_auction_point);
        mSwitchBtn = (TextView) mFrontView.findViewById(R.id.snlive_product_switch_btn2);
        mSwitchBtn.setOnClickListener(this);
        mClearBtn = (ImageView) mFrontView.findViewById(R.id.snlive_msg_clear_icon);
        mClearBtn.setOnClickListener(this);

        View mMsgEditBtn = mFrontView.findViewById(R.id.snlive_chat_msg_btn);
        mMsgEditBtn.setOnClickListener(this);

        mBtnFavor = mFrontView.findViewById(R.id.snlive_favour_switch_btn);
        mBtnFavor.setOnClickListener(this);
        mFavorCount = (TextView) mFrontView.findViewById(R.id.snlive_favor_count);

        mChatBottomBar = mFrontView.findViewById(R.id.snlive_chat_bottom_bar);
        mSeekBottomBar = mFrontView.findViewById(R.id.snlive_video_bar);

        mProductLayout = (LinearLayout) mFrontView.findViewById(R.id.layout_container);
        mCloseView = (ImageView) mFrontView.findViewById(R.id.close_view);
        mCloseView.setOnClickListener(this);
        mHtmlLayout = (HtmlPenetrateFrameLayout) mFrontView.findViewById(R.id.web_layout);

        mTextEditor = (EditText) mFrontView.findViewById(R.id.snlive_msg_editor);
        mTextEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });

        // Any editor action, whatever its actionId, sends the current text and consumes the event.
        mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onEditTextSend(mTextEditor.getText().toString());
                return true;
            }
        });

        mTextEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The send button is enabled only for non-empty text. The clear icon turns INVISIBLE
            // rather than GONE, so the row keeps its width.
            @Override
            public void afterTextChanged(Editable s) {
                boolean isTextEmpty = TextUtils.isEmpty(mTextEditor.getText());
                mActionBtn.setEnabled(!isTextEmpty);
                if(isTextEmpty){
                    mClearBtn.setVisibility(View.INVISIBLE);
                }else{
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        chatListView = (ListView) mFrontView.findViewById(R.id.snlive_msg_stub);
        // Keeps the list scrolled to the newest message as the adapter grows.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatListAdapter = new ChatListAdapter();
        chatListAdapter.setNeedShowBackground(true);
        chatListView.setAdapter(chatListAdapter);
        mPorSwitchView = (ImageView) mFrontView.findViewById(R.id.snlive_video_enter_btn);
        mPorSwitchView.setOnClickListener(this);
        mSeekBar = (SeekBar) mFrontView.findViewById(R.id.snlive_video_seekbar);
        mCurrentTime = (TextView) mFrontView.findViewById(R.id.snlive_video_time_view);
        // Only wired when the video view was found in initViews.
        if (mVideoView != null) {
            mVideoView.setmSeekBar(mSeekBar);
            mVideoView.setCurrentTime(mCurrentTime);
        }
    }

    private void initBackView() {
        // A plain empty View, so page 0 of the pager shows only the video behind it.
        mBackView = new View(this);
        // MATCH_PARENT for both width and height, so the blank page fills the pager.
        mBackView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 直播详情回调； 显示直播间详情布局，如：头像、标题等
     *
     * @param snLiveDetail 直播数据bean
     */
    @Override
    protected void setTalentInfo(SnLiveDetail snLiveDetail) {
        // A null detail leaves the header untouched.
        if (snLiveDetail != null) {
            mImageLoader.loadImage(snLiveDetail.getAnchorHeadPic(),
                    mAvatarView);
            mAvatarLayout.setVisibility(View.VISIBLE);
            mNickNameView.setText(snLiveDetail.getAnchorNickName());
            mLocNameView.setText(snLiveDetail.getLocation());

            // mLiveType 0 shows the replay icon; any other value shows the living icon.
            if (mLiveType == 0) {
                mPlayStatus.setImageResource(R.drawable.live_status_replay);
            } else {
                mPlayStatus.setImageResource(R.drawable.live_status_living);
            }
        }
    }

    @Override
    protected void showLive() {

        // Each frame inflates its ViewStub once. A stub leaves the view tree once inflated, so a
        // second findViewById would return null. Later calls only reset the favor frame.
        if (mFavorFrame == null) {
            mFavorFrame = new FavorFrame();
            mFavorFrame.attachToParent((ViewStub) mFrontView.findViewById(R.id.snlive_favor_stub));
        } else {
            mFavorFrame.reset();
        }
        if (mCouponFrame == null) {
            mCouponFrame = new SNCouponFrame();
            mCouponFrame.attachToParent((ViewStub) mFrontView.findViewById(R.id.snlive_coupon_stub));
        }
        if (mProductFrame == null) {
            mProductFrame = new SNProductFrame();
            mProductFrame.attachToParent((ViewStub) mFrontView
                    .findViewById(R.id.snlive_product_stub));

        }
        if (mRewardFrame == null) {
            mRewardFrame = new RewardFrame(this);
            mRewardFrame.attachToParent((ViewStub) mFrontView
                    .findViewById(R.id.reward_stub));
        }


        if (chatListView != null) {
            chatListView.setVisibility(View.VISIBLE);
        }
        mEditBar.setVisibility(View.GONE);
        // Shows the chat bar and favor button and hides the seek bar.
        showBottom(true);

    }

    @Override
    protected void showReplay() {

        // The null checks matter because this can run before showLive ever created the frames, for
        // example on a replay or from the keyboard callback.
        if (mFavorFrame != null) {
            mFavorFrame.hide();
        }
        if (mCouponFrame != null) {
            mCouponFrame.hide();
        }
        if (mProductFrame != null) {
            mProductFrame.hide();
        }
        if (mRewardFrame != null) {
            mRewardFrame.hide();
        }

        if (chatListView != null) {
            chatListView.setVisibility(View.INVISIBLE);
        }

        if (mAavtarFrame != null) {
            mAavtarFrame.hide();
        }

        if (mEditBar != null) {
            mEditBar.setVisibility(View.GONE);
        }

        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }

        // Shows the seek bar and hides the chat bar and favor button.
        showBottom(false);
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    protected void updateFollowStatus() {
        super.updateFollowStatus();
    }

    /**
     * 加载播放地址
     */
    @Override
    protected void onDetailsReady(String url, final int onlineFlag) {

        if (!TextUtils.isEmpty(url)) {
            hideAllBottomViews();
            Log.d(TAG, " mUrl = " + url);

            mVideoView.setUriAndType(url, onlineFlag);
            // Playback info handed to VideoView: record id, app version, device IP, onlineFlag and
            // the url. Living type is fixed at 1 and the input stream url is empty.
            UploadPauseData pauseData = new UploadPauseData();
            pauseData.setRecordId(mSnLiveDetail.getRecordId());
            pauseData.setAppVersion(getAppVersionCode());
            pauseData.setDeviceIP(getHostIP());
            pauseData.setOnlineFlag(onlineFlag);
            pauseData.setLivingType(1);
            pauseData.setLiveUrl(url);
            pauseData.setInputStreamUrl("");
            mVideoView.setUploadPauseData(pauseData);

            mVideoView.setAppBackgroundStrategy(new IAppBackgroundStrategy() {
                @Override
                public void setListener(IAppBackgroundListener listener) {
                    // Keeps the listener that VideoView supplies in mAppBackgroundListener.
                    mAppBackgroundListener = listener;
                }
            });

            mVideoView.setISmallWindowStrategy(new ISmallWindowStrategy() {
                @Override
                public void onSmallWindowClick(View v) {
                    // Opens LiveActivity again with an Intent that carries no extras.
                    Intent intent = new Intent(LiveActivity.this, LiveActivity.class);
                    startActivity(intent);

                }
            });

            mVideoView.setStatusListener(new IStatusListener() {
                @Override
                public void notifyStatus(int status) {

                    // Every status is stored in mStatus. Status 2 has no action.
                    mStatus = status;

                    if (mStatus == 2) {

                    }

                    if (mStatus == 7) {
                        // Status 7 shows the end view only if the live is closed or onlineFlag is
                        // 0.
                        if (livingIsClose || onlineFlag == 0) {
                            showEnd(null);
                        }
                    }

                    if (mStatus == 1) {

                        // Status 1 makes the pager visible and applies the live or replay layout.
                        // For replay, showReplayBottom also shows the seek controls.
                        mViewPager.setVisibility(View.VISIBLE);
                        if (mLiveType == 0) {
                            showReplay();
                            showReplayBottom();
                        } else {
                            showLive();
                        }

                    }
                }
            });

            setTalentInfo(mSnLiveDetail);

            // The live path fills topAudienceList and mockCount before refreshAvatarFrame, which
            // reads both. validateJoin runs last.
            if (mLiveType == 1) {
                showLive();
                // 刷新页面
                topAudienceList.addAll(mSnLiveDetail.getTopAudienceList());
                mockCount = mSnLiveDetail.getMockCount();
                refreshAvatarFrame();
                validateJoin();
            } else {
                showReplay();
            }

        } else {
            // 该地址无法播放
            showError();
        }

    }

    @Override
    protected void onGetCouponDone(SuningNetResult result) {
        // On success the coupon view shows only if showLive already created the coupon frame. On
        // failure the server's error message is shown as a toast.
        if (result.isSuccess()) {
            if (mCouponFrame != null) {
                mCouponFrame.getSNCouponView().setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    // 商品一栏
    private void addProducts(List<SNLiveProduct> products) {
        // 先要删除所有
        removeAllViews();
        if (products == null)
            return;
        for (int i = 0; i < products.size(); i++) {

            if(i==0){
                showcaseClickStr = "1581401";
            }else if(i==1){
                showcaseClickStr = "1581402";
            }else if(i==2){
                showcaseClickStr = "1581403";
            }
            // Copied into a final local so each click listener keeps its own code, not the field's
            // last value.
            final String clickStr = showcaseClickStr;

            final SNProductLayout mProductView = new SNProductLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mProductView.setLayoutParams(layoutParams);
            mProductView.setProduct(products.get(i));
            mProductView.addDataForViews();
            mProductView.setViewClick(new SNProductLayout.IViewClick() {
                @Override
                public void onViewClick(SNLiveProduct product) {
                    StatisticsTools.setClickEvent(clickStr);
                    mProduct = product;
                    // 商品点击事件，按直播类型处理
                    if (mTalent != null && mTalent.getType() == 0) {
                        if (isGetTraceIdSuccess()) {// 已获取traceId
                            UIHelper.gotoDetail(LiveActivity.this,
                                    product.getProductCode(),
                                    product.getProviderCode(),
                                    mUserInfo.getCustNum(),
                                    mContentId);
                            return;
                        } else {
                            HttpHelper.getTraceId(LiveActivity.this, hostCustNo,
                                    mContentId, LiveActivity.this);
                            return;
                        }
                    } else {// 其他直播
                        // Other types open the detail page with empty cust-num and content-id
                        // arguments.
                        UIHelper.gotoDetail(mActivity,
                                product.getProductCode(),
                                product.getProviderCode(), "", "");
                        return;
                    }
                }
            });

            if (mProductLayout != null) {
                // Each product is inserted at index 0, so the order is reversed. Products A, B, C
                // appear as C, B, A.
                mProductLayout.addView(mProductView, 0);
            }
        }
        updateView();
    }

    private void updateView() {
        // Pulls the close icon left by half its width and pads the shelf top by the same amount.
        // With width 40 that gives leftMargin -20 and padding 20. Before the icon is laid out,
        // getWidth is 0, so both are 0.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mCloseView.getLayoutParams();
        int dstMargin = mCloseView.getWidth() / 2;
        param.leftMargin = -dstMargin;
        mCloseView.requestLayout();

        mProductLayout.setPadding(0, dstMargin, 0, 0);

    }

    private void removeAllViews() {
        if (mProductLayout != null) {
            mProductLayout.removeAllViews();
        }
    }

    /**
     * 显示下方栏目
     */
    private void showBottom(boolean isLive) {

        // INVISIBLE rather than GONE keeps each bar's space in the layout, so the rest of the
        // overlay does not move.
        mChatBottomBar.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
        mSeekBottomBar.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        mBtnFavor.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Used while the stream loads, before any status picks the live or replay bar.
     */
    private void hideAllBottomViews() {
        mChatBottomBar.setVisibility(View.INVISIBLE);
        mSeekBottomBar.setVisibility(View.INVISIBLE);
        mBtnFavor.setVisibility(View.INVISIBLE);
    }

    public void showReplayBottom() {

        // Same bars as hideReplayBottom. The two differ only in whether the seek bar, time and
        // switch view are visible.
        mChatBottomBar.setVisibility(View.INVISIBLE);
        mSeekBottomBar.setVisibility(View.VISIBLE);
        mBtnFavor.setVisibility(View.INVISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);
        mCurrentTime.setVisibility(View.VISIBLE);
        mPorSwitchView.setVisibility(View.VISIBLE);

    }

    public void hideReplayBottom() {
        mChatBottomBar.setVisibility(View.INVISIBLE);
        mSeekBottomBar.setVisibility(View.VISIBLE);
        mBtnFavor.setVisibility(View.INVISIBLE);
        mSeekBar.setVisibility(View.INVISIBLE);
        mCurrentTime.setVisibility(View.INVISIBLE);
        mPorSwitchView.setVisibility(View.INVISIBLE);
    }


    /**
     * @Description: 刷飘动头像布局
     */
    private void refreshAvatarFrame() {
        // Inflates the avatar stub on first use and resets the frame on later calls.
        if (mAavtarFrame == null) {
            mAavtarFrame = new AvatarFrame(this);
            mAavtarFrame.attachToParent((ViewStub) mFrontView.findViewById(R.id.snlive_avatar_stub));
        } else {
            mAavtarFrame.reset();
        }
        if (mAavtarFrame != null) {
            int size = topAudienceList.size();
            // With an empty audience list the frame keeps its reset state, and the count is not
            // updated.
            if (size > 0) {
                mAavtarFrame.updateCount(mockCount);
                mAavtarFrame.setAvatarList(topAudienceList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, then this class dispatches on the view id.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.snlive_close_btn) {
            // Finish runs first, then the click event is recorded.
            finish();
            StatisticsTools.setClickEvent("1580501");
        }
        else if (R.id.snlive_quality_select_btn == id) {
            // 无操作
        } else if (R.id.snlive_msg_action_btn == id) {
            onEditTextSend(mTextEditor.getText().toString());
        } else if (R.id.snlive_msg_clear_icon == id) {
            mTextEditor.setText("");
        } else if (R.id.snlive_chat_msg_btn == id) {
            showKeyboard();

        } else if (R.id.snlive_favour_switch_btn == id) {
            // 发送
            if (mFavorFrame != null) {
                // The frame animates the favor. The count shows one more than the last server
                // total; for example 5 becomes 6. The praise is then sent through IM.
                mFavorFrame.sendFavor("");
            }
            if (mFavorCount.getVisibility() != View.VISIBLE) {
                mFavorCount.setVisibility(View.VISIBLE);
            }
            // A negative value, which can come only from msgArrivedPraise, is not raised locally.
            if (mCurrentFavorCount >= 0) {
                mFavorCount.setText(String.valueOf(++mCurrentFavorCount));
            }

            mIMHelper.sendPraiseMsg();

        } else if (id == R.id.snlive_gift_list_btn) {

            // Built fresh on each tap, then updated with the current countdown and free count so
            // it does not wait for the next timer tick.
            rewardPopupWindow = new SNRewardPopupWindow(this, mRecordId, certFlag, diamondSwitch, mUserInfo.getNickName(), mUserInfo.getHeadPic());
            rewardPopupWindow.show();
            rewardPopupWindow.updateState(countdown, freePropNum);
        } else if (R.id.snlive_share_btn == id) {
            shareClick(mSnLiveDetail.getTitle(), mSnLiveDetail.getAnchorNickName(), mSnLiveDetail.getAnchorDesc());
            StatisticsTools.setClickEvent("1580401");
        }
        //弹出商品列表
        else if (R.id.snlive_product_switch_btn == id
                || R.id.snlive_product_switch_btn2 == id) {
            // Hides the red point that msgArrivedProduct shows. The dialog gets portrait true only
            // when mScreenOrientation is 0.
            mPoint.setVisibility(View.GONE);
            boolean isPortraitScreenOrientation = mScreenOrientation == 0;
            ProductsDialog dialog = new ProductsDialog(Long.valueOf(mRecordId),
                    hostCustNo, mContentId, isPortraitScreenOrientation, this, mImageLoader);
            dialog.show();
            StatisticsTools.setClickEvent("1580201");
        } else if (id == R.id.close_view) {
            // Clears the product shelf and hides its close icon. They come back on the next
            // product message.
            removeAllViews();
            mCloseView.setVisibility(View.INVISIBLE);
            StatisticsTools.setClickEvent("1581404");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContainer != null) {
            // Removes the layout listener and sets the field to null, and dismisses any popup.
            mContainer.removeOnKeyboardShowListener();
            mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        if (rewardPopupWindow != null) {
            rewardPopupWindow.dismiss();
            rewardPopupWindow = null;
        }
        if (timer != null) {
            timer.cancel();

        }
        // Being static, the counter would otherwise carry over into the next LiveActivity.
        // countdown is per instance, so it starts again at 59.
        freePropNum = 0;

    }


    @Override
    public void msgArrivedCommonText(SNMessageContent scm) {
        SNLog.e(TAG, "msgContent = " + scm.toString());
        chatListAdapter.addMessage(scm);
    }

    @Override
    public void msgArrivedPraise(long point) {
        SNLog.e("praisePoint = " + point);
        if (mFavorFrame != null) {
            mFavorFrame.sendFavor("");
        }
        // The server total replaces the local count. The label is shown only for a positive total,
        // but its text is always updated.
        mCurrentFavorCount = point;
        mFavorCount.setText(String.valueOf(mCurrentFavorCount));
        if (mFavorCount.getVisibility() != View.VISIBLE && point>0) {
            mFavorCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void msgArrivedProduct(ArrayList<SNLiveProduct> products) {
        // Shows the red point on the product button, replaces the shelf contents and shows its
        // close icon.
        mPoint.setVisibility(View.VISIBLE);
        addProducts(products);
        mCloseView.setVisibility(View.VISIBLE);
    }

    @Override
    public void msgArrivedReward(RewardMsg reward) {
        // mRewardFrame is created in showLive.
        mRewardFrame.doRewardDisplay(reward);
    }

    @Override
    protected void showBanner() {

    }

    @Override
    public void msgArrivedCloseLive() {
        super.msgArrivedCloseLive();
        // Shows the end view and switches the status icon to replay.
        showEnd(null);
        if (mPlayStatus != null) {
            mPlayStatus.setImageResource(R.drawable.live_status_replay); //切换回看图标
        }
    }


    @Override
    public void updateAudienceList(SNMessageContent msg) {
        // Only after refreshAvatarFrame created the frame. Each join adds one to mockCount and one
        // avatar.
        if (mAavtarFrame != null) {
            mockCount++;
            mAavtarFrame.addAvatar(msg.getUserInfo());
            mAavtarFrame.updateCount(mockCount);
        }
    }

    @Override
    public void msgArrivedWatering(int mockCount, final ArrayList<UserInfo> list) {
        // The parameter hides the field, so this.mockCount is the running total. For example, 100
        // plus 5 gives 105. With zero or a negative count, the user list is skipped too.
        if ((mAavtarFrame != null) && (mockCount > 0)) {
            this.mockCount += mockCount;
            mAavtarFrame.updateCount(this.mockCount);

            for (UserInfo info : list) {
                Message msg = new Message();
                msg.obj = info;
                msg.what = 0;
                // Each user goes out as a separate what-0 message, with a 150 ms pause after each
                // post, so joins come one at a time.
                wateringHandler.sendMessage(msg);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent keyEvent) {
        // Back closes an open reward popup first and consumes the key. Otherwise the base class
        // handles it.
        if ((KeyEvent.KEYCODE_BACK == KeyCode) && (rewardPopupWindow != null) &&
                (rewardPopupWindow.isShowing())) {
            rewardPopupWindow.dismiss();
            rewardPopupWindow = null;
            return true;
        }
        return super.onKeyDown(KeyCode, keyEvent);
    }

    @Override
    public void setResult(String message) {
        // Forwards the message as an IM text with the ReceiveCouponMsg operation.
        mIMHelper.sendTextMsg("ReceiveCouponMsg", message);
    }

    @Override
    public void showVideoError(int onlineFlag, IStatusListener mStatusListener) {
        // 先检查弹框
        mVideoView.hideDialog();
        if (mErrorView == null) {
            ViewStub statusView = (ViewStub) findViewById(R.id.snlive_status_viewstub);
            mErrorView = statusView.inflate();
        }

        final TextView mErrorText = (TextView) mErrorView.findViewById(R.id.snlive_error_title);

        // Retry hides the error view, tears down the player and starts playback again.
        mErrorView.findViewById(R.id.snlive_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideVideoError();
                mVideoView.onDestroy();
                mVideoView.startToPlay();
            }
        });

        mErrorView.setVisibility(View.VISIBLE);
        ((SNPassEventRelativeLayout) mFrontView).setBackView(mErrorView);
        // For onlineFlag 1 or 3, a connected active network shows the video error hint and no
        // network shows the hang text. Any other flag always shows the hang text.
        if (onlineFlag == 1) {
            boolean hasData = false;
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();  //获取网络状态
                if (networkInfo != null && networkInfo.isConnected()) {
                    hasData = true;
                }
            }
            if (hasData) {
                mErrorText.setText(R.string.snlive_video_error_hint);
            } else {
                mErrorText.setText(R.string.snlive_status_error_hang);
            }
        } else if (onlineFlag == 3) {
            boolean hasData = false;
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();  //获取网络状态
                if (networkInfo != null && networkInfo.isConnected()) {
                    hasData = true;
                }
            }
            if (hasData) {
                mErrorText.setText(R.string.snlive_video_error_hint);
            } else {
                mErrorText.setText(R.string.snlive_status_error_hang);
            }
        } else {
            mErrorText.setText(R.string.snlive_status_error_hang);
        }

        // After the error is shown, the given listener gets status 6.
        if (mStatusListener != null) {
            mStatusListener.notifyStatus(6);
        }

    }

    @Override
    public void hideVideoError() {
        // INVISIBLE keeps the inflated view, so showVideoError can show it again without
        // inflating.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.INVISIBLE);
        }
    }
}
