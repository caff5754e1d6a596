/*
 * Plays a conference video stream and surrounds it with a landscape overlay (an SNLiveLandMaskView
 * paged against a blank view) and a portrait mask with a three-tab fragment pager. onCreate
 * requests landscape and marks the activity as landscape. It then builds views in a fixed order:
 * the portrait mask must exist before the video view is attached, and the landscape mask must
 * exist before its HTML5 container is handed out and before fragments are wired. The overridden
 * hooks (onDetailsReady, showEnd, msgArrived*, showVideoError) route each event to either the
 * landscape mask or the portrait widgets, depending on isLandStatus. Player state is shared
 * through mStatus, replayIsEnd and mSnLiveDetail.
 */
package com.mivaro.mobile.snlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.view.CircleImageView;
import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.adapter.ConferenceFragmentAdapter;
import com.mivaro.mobile.snlive.adapter.SNLandViewPagerAdapter;
import com.mivaro.mobile.snlive.fragment.BaseFragment;
import com.mivaro.mobile.snlive.fragment.ChatRoomFragment;
import com.mivaro.mobile.snlive.fragment.LookAndBuyFragment;
import com.mivaro.mobile.snlive.fragment.TuwenFragment;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;
import com.mivaro.mobile.snlive.model.SnLiveDetail;
import com.mivaro.mobile.snlive.model.UploadPauseData;
import com.mivaro.mobile.snlive.utils.ColorUtils;
import com.mivaro.mobile.snlive.utils.IconText;
import com.mivaro.mobile.snlive.utils.NumberUtils;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.utils.StatisticsTools;
import com.mivaro.mobile.snlive.widget.ProductsDialog;
import com.mivaro.mobile.snlive.widget.SNCircularProgress;
import com.mivaro.mobile.snlive.widget.SNLiveKeyboardLayout;
import com.mivaro.mobile.snlive.widget.SNPassEventRelativeLayout;
import com.mivaro.mobile.snlive.widget.scrollablelayoutlib.PagerSlidingTabStrip;
import com.mivaro.mobile.snlive.widget.scrollablelayoutlib.ScrollableLayout;
import com.mivaro.mobile.snlive.widget.ui.FavorFrame;
import com.mivaro.mobile.snlive.widget.ui.SNLiveLandMaskView;
import com.mivaro.mobile.snlive.widget.videoview.IAppBackgroundStrategy;
import com.mivaro.mobile.snlive.widget.videoview.ISmallWindowStrategy;
import com.mivaro.mobile.snlive.widget.videoview.IStatusListener;
import com.mivaro.mobile.snlive.widget.videoview.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for a conference stream. It answers three callback sets: FavorFrame.IShowFavor through
 * showFavor, the landscape mask's IFunctionForMask through the on*Click and onVideoPauseOrResume
 * methods, and VideoViewErrorStatus through showVideoError and hideVideoError.
 */
public class ConferenceActivity extends BaseLiveActivity implements FavorFrame.IShowFavor, SNLiveLandMaskView.IFunctionForMask, VideoView.VideoViewErrorStatus{
    private static final String TAG = ConferenceActivity.class.getSimpleName();

    private RelativeLayout mPortraitGroup, mLandScapeGroup;

    private FrameLayout mPortraitVideoViewContainer;
    private FrameLayout mLandscapeVideoViewContainer;

    private ImageView mCloseBtn;
    private CircleImageView mAvatarP;
    private TextView mHostNickP;
    private TextView mHostTitleP;
    private TextView mFollowStatusP;
    private LinearLayout mBannerLayout;
    private LinearLayout mBannerLayoutSec;
    private ImageView imageBannerLeft, imageBannerMid, imageBannerRight, imageBannerLeftSec, imageBannerRightSec;

    private ChatRoomFragment mChatRoomFragment;
    private LookAndBuyFragment mLookAndBuyFragment;
    private TuwenFragment mTuwenFragment;

    private View mLandEndView, mPorEndView, mReplayView;

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Chooses which widget set (landscape mask or portrait views) each hook updates. onCreate sets
     * it to true before any view is built.
     */
    private boolean isLandStatus = false;
    /**
     * Index of the selected tab in the portrait pager, kept by onPageSelected. Index 2 is the
     * look-and-buy tab, given the order in initFragmentPager.
     */
    private int currentIndex = 0;
    /**
     * Orientation read from the configuration in onCreate, right after landscape was requested.
     * initVideoView uses it to choose the container that receives the player.
     */
    private int mLastOrientation;
    private ImageView mPreLiveCoverView;

    private TextView mPorVideoStatusView, mPorCurrentTimeView, mPorTotalTimeView, mPorVideoTitle;
    /**
     * Created lazily by showPorFavorFrame from a ViewStub, and null until then.
     */
    private FavorFrame mPorFavorFrame;
    View mPorMainView;
    private FrameLayout mChatRoomFooterView;

    /**
     * Root layout that reports keyboard changes and hosts the global layout listener. Both
     * registrations are removed in onDestroy.
     */
    private SNLiveKeyboardLayout mContainer;

    /**
     * Moves the chat edit bar above the soft keyboard. The keyboard counts as open when the hidden
     * part of the window is more than a quarter of the root height. Example: root 1920, rect top
     * 60 and bottom 1100 give nowHeight 1040; 880 exceeds 480, so bottomMargin becomes 1920 - 1040
     * - 60 = 820. When the keyboard closes, bottom reaches about 1920, the gap falls below 480 and
     * the margin returns to 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            SNLog.d("onGlobalLayout>>>>>> isLandStatus= " + isLandStatus);
            final Rect rect = new Rect();
            mContainer.getWindowVisibleDisplayFrame(rect);
            int totalHeight = mContainer.getRootView().getHeight();
            int nowHeight = rect.bottom - rect.top;
            int bottom = totalHeight - nowHeight - rect.top;
            FrameLayout.LayoutParams params;
            // In landscape the field mEditBar is replaced by the mask's edit bar. Code that reads
            // the field afterwards, including the portrait branch, gets that view.
            if (isLandStatus) {
                if (mMaskView == null) {
                    throw new RuntimeException("mMaskView is null in ConferenceActivity.java");
                }
                mEditBar = mMaskView.getEditbarView();
                View mFooterView = mMaskView.getFooterView();
                if (mFooterView != null){
                    params = (FrameLayout.LayoutParams) mEditBar.getLayoutParams();
                    if ((totalHeight - nowHeight) > totalHeight/4) {
                        // The params are written only when the margin actually changes.
                        // setLayoutParams requests another layout, which would fire this listener
                        // again on every pass.
                        if (params.bottomMargin != bottom){
                            params.bottomMargin = bottom;
                            mEditBar.setLayoutParams(params);//软键盘打开
                        }
                    } else {
                        if (params.bottomMargin != 0) {
                            params.bottomMargin = 0;
                            mEditBar.setLayoutParams(params);//软键盘关闭
                        }
                    }
                }
            } else {
                if (mChatRoomFooterView != null) {
                    params = (FrameLayout.LayoutParams) mEditBar.getLayoutParams();
                    if ((totalHeight - nowHeight) > totalHeight/4) {
                        if (params.bottomMargin != bottom) {
                            params.bottomMargin = bottom;
                            mEditBar.setLayoutParams(params);//软键盘打开
                        }
                    } else {
                        if (params.bottomMargin != 0) {
                            params.bottomMargin = 0;
                            mEditBar.setLayoutParams(params);//软键盘关闭
                        }
                    }
                }
            }
        }
    };

    /**
     * Hides the portrait play/pause switch. onClick posts it with a 3000 ms delay so the switch
     * fades out while playback runs.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mPorSwitchView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Landscape overlay; the same object as mFrontView, created in initLandView. Most hooks call
     * it without a null check, so they depend on initLandView having run.
     */
    SNLiveLandMaskView mMaskView;
    private View mPortraitMask;

    private SeekBar mPorSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isLandStatus = true;
        mLastOrientation = getResources().getConfiguration().orientation;
        mActivity = this;
        setContentView(R.layout.activity_conference);
        initView();
        showProgress();
        initPortaitMask();
        initVideoView();
        initLandView();
        // The landscape mask supplies the view where HTML5 pages are shown.
        htmlPageUtils.setContainer(mMaskView.getHtml5Container());
        // The same three identifiers are passed to both the TuwenFragment and the
        // LookAndBuyFragment. ChatRoomFragment gets no arguments, only this activity as its favor
        // callback.
        Bundle args = new Bundle();
        args.putString("mRecordId", mRecordId);
        args.putString("hostCustNo", hostCustNo);
        args.putString("mContentId", mContentId);
        mTuwenFragment = new TuwenFragment();
        mTuwenFragment.setArguments(args);
        mChatRoomFragment = new ChatRoomFragment();
        mChatRoomFragment.setShowFavor(this);
        mLookAndBuyFragment = new LookAndBuyFragment();
        mLookAndBuyFragment.setArguments(args);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        initFragmentPager((ViewPager) findViewById(R.id.viewpager), (ScrollableLayout) findViewById(R.id.scrollableLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mContainer !=null){
            mContainer.removeOnKeyboardShowListener();
            mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }

    @Override
    protected void showLive() {
        if(isLandStatus){
            mMaskView.showLive();

        }
    }

    @Override
    protected void showReplay() {
        if (isLandStatus) {
            mMaskView.showReplay();
        }
        if (mVideoView.isPlayerPaused()) {
            mPorSwitchView.setImageResource(R.drawable.btn_vedio_pause);
            mMaskView.getPlaySwitchView().setImageResource(R.drawable.snlive_video_play);
        } else {
            mPorSwitchView.setImageResource(R.drawable.btn_vedio_played);
            mMaskView.getPlaySwitchView().setImageResource(R.drawable.snlive_video_pause);
        }
    }

    /**
     * A ViewStub can be inflated only once. The FavorFrame is therefore attached on the first
     * call, and later calls only reset it.
     */
    private void showPorFavorFrame() {
        if (mPorFavorFrame == null) {
            mPorFavorFrame = new FavorFrame();
            mPorFavorFrame.attachToParent((ViewStub) findViewById(R.id.snlive_por_favour));
        } else {
            mPorFavorFrame.reset();
        }
    }

    private void hidePorFavorFrame() {
        if (mPorFavorFrame != null) {
            mPorFavorFrame.hide();
        }
    }

    @Override
    protected void updateFollowStatus() {
        super.updateFollowStatus();
        if (mIsFollow) {
            mFollowStatusP.setText(R.string.snlive_followed);
            mFollowStatusP.setTextColor(ColorUtils.getColor(this, R.color.color2));
            mFollowStatusP.setBackgroundResource(R.drawable.ui_rounded_button_gray);
        } else {
            mFollowStatusP.setText(R.string.snlive_unfollow);
            mFollowStatusP.setTextColor(ColorUtils.getColor(this, R.color.white));
            mFollowStatusP.setBackgroundResource(R.drawable.ui_rounded_button_yellow);
        }

        if(isLandStatus){
            mMaskView.getFollowView().setVisibility(mIsFollow ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDetailsReady(String playUrl, final int onLineFlag) {

        if (!TextUtils.isEmpty(playUrl)) {
            Log.d(TAG, " mUrl = " + playUrl);
            mMaskView.hideAllBottomViews();
            hidePorBottom();
            mVideoView.setUriAndType(playUrl,onLineFlag
            );

            // Report data travels with the player: the record id, app version, device IP, the
            // online flag passed in and the play URL. The living type is fixed at 1, and the input
            // stream URL is empty.
            UploadPauseData uploadPauseData= new UploadPauseData();
            uploadPauseData.setRecordId(mSnLiveDetail.getRecordId());
            uploadPauseData.setAppVersion(getAppVersionCode());
            uploadPauseData.setDeviceIP(getHostIP());
            uploadPauseData.setOnlineFlag(onLineFlag);
            uploadPauseData.setLivingType(1);
            uploadPauseData.setInputStreamUrl("");
            uploadPauseData.setLiveUrl(playUrl);
            mVideoView.setUploadPauseData(uploadPauseData);

            mVideoView.setAppBackgroundStrategy(new IAppBackgroundStrategy() {

                @Override
                public void setListener(IAppBackgroundListener listener) {
                    // The player supplies its own listener, and the activity stores it in
                    // mAppBackgroundListener so base-class code can notify it.
                    mAppBackgroundListener = listener;
                }
            });

            mVideoView.setISmallWindowStrategy(new ISmallWindowStrategy() {

                @Override
                public void onSmallWindowClick(View view) {
                    // Tapping the player's small window starts a fresh ConferenceActivity with no
                    // extras.
                    startActivity(new Intent(ConferenceActivity.this, ConferenceActivity.class));

                }
            });

            mVideoView.setStatusListener(new IStatusListener() {
                @Override
                public void notifyStatus(int statusCode) {
                    // The latest status is stored in mStatus. onClick reads it to allow the
                    // portrait switch (1) and to block rotation while buffering (5).
                    mStatus = statusCode;
                    // 7: playback completed
                    if (mStatus == 7 && (livingIsClose || onLineFlag == 0)) {
                        showEnd(null);
                    }

                    // 1: playing
                    if (mStatus == 1) {
                        showMaskView();
                        // mLiveType 0 takes the replay path with its seek bar; any other value
                        // shows the live overlay.
                        if (mLiveType == 0) {
                            showReplay();
                            showReplayBottom();
                        } else {
                            mMaskView.showLive();
                        }
                    }
                }
            });

            setTalentInfo(mSnLiveDetail);
            mMaskView.setTalentInfo(mSnLiveDetail, mLiveType);
            if (mTuwenFragment != null) {
                mTuwenFragment.setTalentInfo(mSnLiveDetail.getAnchorHeadPic(), mSnLiveDetail.getAnchorNickName());
            }

            // Portrait setup depends on the detail's own online flag. Flag 4 shows the pre-live
            // cover, flag 0 binds the portrait seek bar and time views, and flag 1 shows the
            // living label. Other values leave the mask as it was.
            if (!isLandStatus) {
                mPorVideoTitle.setText(mSnLiveDetail.getTitle());
                if (mSnLiveDetail.getOnlineFlag() == 4) {
                    mImageLoader.loadImage(mSnLiveDetail.getPreLiveCoverUrl(), mPreLiveCoverView);
                    mPreLiveCoverView.setVisibility(View.VISIBLE);
                    hidePorBottom();
                }
                if (mSnLiveDetail.getOnlineFlag() == 0) {
                    showPorBottom();
                    mPorVideoStatusView.setText(R.string.pormask_video_replay);
                    mPorVideoStatusView.setVisibility(View.VISIBLE);
                    if (mVideoView != null) {
                        mVideoView.setmSeekBar(mPorSeekBar);
                        mVideoView.setCurrentTime(mPorCurrentTimeView);
                    }
                    // The duration is multiplied by 1000 and truncated to int before formatting.
                    // For example, 125.5 becomes 125500.
                    mPorTotalTimeView.setText(NumberUtils.getStringForTime((int) (mSnLiveDetail.getVideoTotalDuration() * 1000.0F)));
                    mPreLiveCoverView.setVisibility(View.GONE);
                    // Makes the portrait mask's main area clickable again, so taps reveal the
                    // play/pause switch in onClick.
                    mPorMainView.setOnClickListener(this);
                }
                if (mSnLiveDetail.getOnlineFlag() == 1) {
                    hidePorBottom();
                    mPorVideoStatusView.setText(R.string.pormask_video_living);
                    mPorVideoStatusView.setVisibility(View.VISIBLE);
                    mPreLiveCoverView.setVisibility(View.GONE);
                }
            } else {
                // In landscape only flag 0 needs wiring: the player drives the mask's seek bar and
                // current time view instead of the portrait ones.
                if (mSnLiveDetail.getOnlineFlag() == 0) {
                    if(mVideoView != null){
                        mVideoView.setmSeekBar(mMaskView.getVideoViewSeekBar());
                        mVideoView.setCurrentTime(mMaskView.getVideoViewCurrentTimeView());
                    }
                }
            }
            if (mLiveType == 1) {// 直播
                showLive();
                // addAll appends to topAudienceList rather than replacing it, so the avatar frame
                // gets any earlier entries plus these.
                topAudienceList.addAll(mSnLiveDetail.getTopAudienceList());
                mockCount = mSnLiveDetail.getMockCount();
                mMaskView.refreshAvatarFrame(topAudienceList, mockCount);
                validateJoin();
            } else {
                showReplay();
            }
        } else {
            showError(isLandStatus);
        }
    }

    @Override
    protected void showEnd(final String replayUrl) {
        mMaskView.showReplayStatus();
        replayIsEnd = true;

        if (isLandStatus) {
            if (mLandEndView == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.snlive_land_video_end);
                mLandEndView = stub.inflate();
                // mReplayView is shared by both end views. It points at the button in whichever
                // end view was inflated last, and its tag is rewritten on each call.
                mReplayView = mLandEndView.findViewById(R.id.snlive_btn_replay);
                mReplayView.setOnClickListener(this);
            }
            mLandEndView.setVisibility(View.VISIBLE);
            mReplayView.setTag(replayUrl);
            // The landscape mask receives the end view through setBackView.
            mMaskView.setBackView(mLandEndView);
            if (mSnLiveDetail != null) {
                // For flag 0 the switch icons go back to their play state, so a tap restarts the
                // replay.
                if (mSnLiveDetail.getOnlineFlag() == 0) {
                    mMaskView.getPlaySwitchView().setImageResource(R.drawable.snlive_video_play);
                }
            }
        } else {
            if (mPorEndView == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.activity_conference_video_end);
                mPorEndView = stub.inflate();
                mReplayView = mPorEndView.findViewById(R.id.snlive_btn_replay);
                mReplayView.setOnClickListener(this);
            }
            mPorEndView.setVisibility(View.VISIBLE);
            mReplayView.setTag(replayUrl);

            if (mSnLiveDetail != null) {
                if (mSnLiveDetail.getOnlineFlag() == 0) {
                    mPorSwitchView.setImageResource(R.drawable.btn_vedio_pause);
                }
            }
        }
    }

    @Override
    protected void hideEnd() {
        if (isLandStatus) {
            if (mLandEndView != null) {
                mLandEndView.setVisibility(View.GONE);
            }
            if (mSnLiveDetail != null) {
                if (mSnLiveDetail.getOnlineFlag() == 0) {
                    mMaskView.getPlaySwitchView().setImageResource(R.drawable.snlive_video_pause);
                }
            }
        } else {
            if (mPorEndView != null) {
                mPorEndView.setVisibility(View.GONE);
            }
            if (mSnLiveDetail != null) {
                if (mSnLiveDetail.getOnlineFlag() == 0) {
                    mPorSwitchView.setImageResource(R.drawable.btn_vedio_played);
                }
            }
        }
        replayIsEnd = false;
    }

    private void hidePorBottom() {
        // INVISIBLE rather than GONE keeps the bottom row's space, so the mask layout does not
        // shift when the time views come back.
        mPorCurrentTimeView.setVisibility(View.INVISIBLE);
        mPorSeekBar.setVisibility(View.INVISIBLE);
        mPorTotalTimeView.setVisibility(View.INVISIBLE);
    }

    private void showPorBottom() {
        mPorCurrentTimeView.setVisibility(View.VISIBLE);
        mPorSeekBar.setVisibility(View.VISIBLE);
        mPorTotalTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the portrait mask and the landscape pager. showMaskView shows only the one
     * matching the current orientation.
     */
    private void hideMaskView() {
        if (mPortraitMask != null) {
            mPortraitMask.setVisibility(View.GONE);
        }

        if (mViewPager != null) {
            mViewPager.setVisibility(View.GONE);
        }
    }

    private void showMaskView() {
        // Portrait shows the mask over the video; landscape shows the pager holding the overlay,
        // which initLandView leaves GONE.
        if (!isLandStatus) {
            if (mPortraitMask != null) {
                mPortraitMask.setVisibility(View.VISIBLE);
            }
        } else {
            if (mViewPager != null) {
                mViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showReplayBottom() {
        // Landscape delegates to the mask. Portrait toggles the same three views as showPorBottom
        // and hidePorBottom.
        if (isLandStatus) {
            mMaskView.showReplayBottom();
        } else {
            mPorSeekBar.setVisibility(View.VISIBLE);
            mPorCurrentTimeView.setVisibility(View.VISIBLE);
            mPorTotalTimeView.setVisibility(View.VISIBLE);
        }
    }

    private void hideReplayBottom() {
        if (isLandStatus) {
            mMaskView.hideReplayBottom();
        } else {
            mPorSeekBar.setVisibility(View.INVISIBLE);
            mPorCurrentTimeView.setVisibility(View.INVISIBLE);
            mPorTotalTimeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onGetCouponDone(SuningNetResult result) {

    }


    @Override
    protected void setTalentInfo(SnLiveDetail snLiveDetail) {
        if (snLiveDetail != null) {
            mImageLoader.loadImage(snLiveDetail.getAnchorHeadPic(), mAvatarP);
            mHostNickP.setText(snLiveDetail.getAnchorNickName());
            mHostTitleP.setText(snLiveDetail.getAnchorDesc());
        }
    }

    @Override
    protected void showBanner() {
        // Three or more banners use the three-image row and only the first three entries. Exactly
        // two use the two-image row. Null, empty or single-entry lists change neither row.
        if (bannerList != null && bannerList.size() >= 3) { //大横幅
            mBannerLayoutSec.setVisibility(View.GONE);
            mBannerLayout.setVisibility(View.VISIBLE);
            mImageLoader.loadImage(bannerList.get(0).getBannerUrl(), imageBannerLeft);
            mImageLoader.loadImage(bannerList.get(1).getBannerUrl(), imageBannerMid);
            mImageLoader.loadImage(bannerList.get(2).getBannerUrl(), imageBannerRight);

        } else if (bannerList != null && bannerList.size() == 2) {
            mBannerLayout.setVisibility(View.GONE);
            mBannerLayoutSec.setVisibility(View.VISIBLE);

            mImageLoader.loadImage(bannerList.get(0).getBannerUrl(), imageBannerLeftSec);
            mImageLoader.loadImage(bannerList.get(1).getBannerUrl(), imageBannerRightSec);
        }

    }

    @Override
    public void msgArrivedCommonText(SNMessageContent msgContent) {
        SNLog.d(TAG, "msgContent = " + msgContent.toString());

        mMaskView.updateChatListView(msgContent);

        if (mChatRoomFragment != null) {
            mChatRoomFragment.notifyMsgArrived(msgContent);
        }
    }

    @Override
    public void msgArrivedPraise(long praisePoint) {
        SNLog.e("praisePoint = " + praisePoint);

        // Praise animates on the mask in landscape. In portrait only the chat fragment is
        // notified.
        if (isLandStatus) {
            mMaskView.showFavor(praisePoint);
        } else {
            if (mChatRoomFragment != null) {
                mChatRoomFragment.notifyPraiseArrived();
            }
        }
    }

    @Override
    public void msgArrivedProduct(ArrayList<SNLiveProduct> products) {
        if (isLandStatus) {
            mMaskView.showPointInProduct(true);
        } else { //竖屏情况下收到商品消息
            // Index 2 is the look-and-buy tab. Its indicator icon is marked only when the user is
            // on another tab.
            if (currentIndex != 2) {
                pagerSlidingTabStrip.notifyIndicatorIcon(2);
            }
            if (mLookAndBuyFragment != null) {
                mLookAndBuyFragment.notifyProductArrived(products);
            }
        }
    }

    @Override
    protected void showError() {
        super.showError();
    }

    @Override
    public void msgArrivedCloseLive() {
        // After the base handling, the landscape mask drops its audience avatar frame.
        super.msgArrivedCloseLive();
        if (isLandStatus) {
            mMaskView.hideAvatarFrame();
        }
    }

    @Override
    public void msgArrivedTuwen(SNLiveTuwenInfo tuwenInfo) {
        if (mTuwenFragment != null) {
            mTuwenFragment.notifyTuwenArrived(tuwenInfo);
        }
    }

    @Override
    public void updateAudienceList(SNMessageContent msgContent) {
        mMaskView.updateAudienceList(msgContent);
    }


    @Override
    public void msgArrivedWatering(int mockCount, ArrayList<UserInfo> arrayList) {
        // Watering messages refresh the mask's audience list with the given users and the mock
        // count.
        mMaskView.updateAudienceList(arrayList,mockCount);

    }

    private void initView() {
        // The close button and the portrait back view both end in finish() via onClick.
        mCloseBtn = (ImageView) findViewById(R.id.snlive_close_btn);
        mCloseBtn.setOnClickListener(this);

        // onCreate sets isLandStatus before calling this, so the landscape progress bar is the one
        // selected there.
        if (isLandStatus) {
            mProgressBar = (SNCircularProgress) findViewById(R.id.snlive_load_bar);
        } else {
            mProgressBar = (SNCircularProgress) findViewById(R.id.activity_conference_load_bar);
        }

        mPortraitGroup = (RelativeLayout) findViewById(R.id.portrait_group);
        mLandScapeGroup = (RelativeLayout) findViewById(R.id.landscape_group);
        // Must run before the global layout listener fires, because the portrait branch of that
        // listener uses the mEditBar found here.
        initChatRoomFooterView();

        mPortraitVideoViewContainer = (FrameLayout) findViewById(R.id.portrait_videoView_container);
        mLandscapeVideoViewContainer = (FrameLayout) findViewById(R.id.landscape_videoView_container);

        mAvatarP = (CircleImageView) findViewById(R.id.avatar_p);
        mAvatarP.setOnClickListener(this);

        mHostNickP = (TextView) findViewById(R.id.hostNick_p);
        mHostTitleP = (TextView) findViewById(R.id.hostTitle_p);
        mFollowStatusP = (TextView) findViewById(R.id.tv_followStatus_p);
        mFollowStatusP.setOnClickListener(this);

        // The portrait favor frame is attached immediately, so later showFavor calls have a
        // target.
        showPorFavorFrame();

        mBannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        mBannerLayoutSec = (LinearLayout) findViewById(R.id.banner_layout_sec);

        // Every banner image routes to onClick, which maps its id to a bannerList index.
        imageBannerLeft = (ImageView) findViewById(R.id.banner_image_left);
        imageBannerLeft.setOnClickListener(this);
        imageBannerMid = (ImageView) findViewById(R.id.banner_image_middle);
        imageBannerMid.setOnClickListener(this);
        imageBannerRight = (ImageView) findViewById(R.id.banner_image_right);
        imageBannerRight.setOnClickListener(this);

        imageBannerLeftSec = (ImageView) findViewById(R.id.banner_image_left_sec);
        imageBannerLeftSec.setOnClickListener(this);
        imageBannerRightSec = (ImageView) findViewById(R.id.banner_image_right_sec);
        imageBannerRightSec.setOnClickListener(this);
    }

    /**
     * Sets up the portrait chat footer. mChatBottomBar holds the praise and message-hint buttons,
     * and mEditBar holds the text field with its send button. The keyboard listener in
     * initLandView swaps these two bars.
     */
    private void initChatRoomFooterView() {
        mChatRoomFooterView = (FrameLayout) findViewById(R.id.snlive_chatroom_bottom);
        mChatBottomBar = findViewById(R.id.snlive_send_praise_layout);
        mEditBar = findViewById(R.id.snlive_send_msg_layout);

        ImageView praiseIv = (ImageView) findViewById(R.id.snlive_praise_iv);
        praiseIv.setOnClickListener(this);

        TextView sendMsgHint = (TextView) findViewById(R.id.snlive_send_msg_hint);
        sendMsgHint.setOnClickListener(this);
        final TextView sendMsgBtn = (TextView) findViewById(R.id.snlive_send_msg_tv);
        sendMsgBtn.setOnClickListener(this);
        mTextEditor = (EditText) findViewById(R.id.snlive_send_msg_et);
        mTextEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        // Any editor action sends the current text, whatever the actionId, and returning true
        // consumes the event.
        mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onEditTextSend(mTextEditor.getText().toString());
                return true;
            }
        });
        mTextEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the field has text, so an empty message
                // can't be sent with the button.
                boolean isTextEmpty = TextUtils.isEmpty(mTextEditor.getText());
                sendMsgBtn.setEnabled(!isTextEmpty);
            }
        });
    }

    private void initFragmentPager(ViewPager viewPager, final ScrollableLayout mScrollLayout) {
        // The fragment order must match the title order. Index 0 is the picture-and-text tab, 1
        // the chat room and 2 look-and-buy, which msgArrivedProduct relies on.
        final ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(mTuwenFragment);
        fragmentList.add(mChatRoomFragment);
        fragmentList.add(mLookAndBuyFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("图文直播");
        titleList.add("聊天室");
        titleList.add("边看边买");

        viewPager.setAdapter(new ConferenceFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList));
        // With three pages, a limit of 2 keeps every fragment alive on either side of the current
        // one, so arriving messages always reach a created fragment.
        viewPager.setOffscreenPageLimit(2);
        // The scrollable layout must track the visible fragment's scroll container. This sets page
        // 0 now, and onPageSelected updates it on each change.
        mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is passed through StatisticsTools.setClickEvent. The chat footer
                // is shown only on the chat tab and only when mLiveType is 1.
                currentIndex = i;

                switch (currentIndex) {
                    case 0:
                        StatisticsTools.setClickEvent("1581601");
                        mChatRoomFooterView.setVisibility(View.GONE);
                        break;
                    case 1:
                        StatisticsTools.setClickEvent("1581602");
                        if (mLiveType == 1) {
                            mChatRoomFooterView.setVisibility(View.VISIBLE);
                        } else {
                            mChatRoomFooterView.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        StatisticsTools.setClickEvent("1581603");
                        mChatRoomFooterView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                Log.e("onPageSelected", "page:" + i);
                mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    private void initVideoView() {
        // The player is created here and placed by mLastOrientation. In portrait the mask is
        // stacked on top of it and the landscape group is hidden. Otherwise only the player goes
        // into the landscape container, and the portrait mask stays detached.
        mVideoView = new VideoView(this);
        mVideoView.setVideoViewErrorStatus(this);

        if (mLastOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mPortraitVideoViewContainer.addView(mVideoView);
            mPortraitVideoViewContainer.addView(mPortraitMask);
            mLandScapeGroup.setVisibility(View.GONE);
        } else {
            mLandscapeVideoViewContainer.addView(mVideoView);
        }
    }

    private void initPortaitMask() {
        // Inflated without a parent. The mask's root layout params therefore take effect only when
        // initVideoView adds it to a container.
        mPortraitMask = getLayoutInflater().inflate(R.layout.snlive_portrait_mask, null);

        mPorMainView = mPortraitMask.findViewById(R.id.snlive_por_mask_main);
        mPorMainView.setOnClickListener(this);

        View mPorShareView = mPortraitMask.findViewById(R.id.activity_conference_share_btn);
        mPorShareView.setOnClickListener(this);

        mPreLiveCoverView = (ImageView) mPortraitMask.findViewById(R.id.snlive_pre_live_cover);

        IconText mPorBackView = (IconText) mPortraitMask.findViewById(R.id.snlive_back_view);
        mPorBackView.setOnClickListener(this);

        mPorVideoStatusView = (TextView) mPortraitMask.findViewById(R.id.snlive_video_status);
        mPorVideoTitle = (TextView) mPortraitMask.findViewById(R.id.snlive_video_title);

        // The play/pause switch is shared with showReplay, showEnd and the delayed runnable that
        // hides it.
        mPorSwitchView = (ImageView) mPortraitMask.findViewById(R.id.snlive_switch_btn);
        mPorSwitchView.setOnClickListener(this);

        mPorCurrentTimeView = (TextView) mPortraitMask.findViewById(R.id.snlive_video_current_time);
        mPorSeekBar = (SeekBar) mPortraitMask.findViewById(R.id.snlive_video_progressbar);

        mPorTotalTimeView = (TextView) mPortraitMask.findViewById(R.id.snlive_por_video_time_view);

        // The rotate button requests landscape from onClick unless the player is buffering.
        ImageView mPorToLandView = (ImageView) mPortraitMask.findViewById(R.id.snlive_to_land);
        mPorToLandView.setOnClickListener(this);

    }

    private void initLandView() {
        // The landscape pager holds two pages: a blank back view at index 0 and the mask at index
        // 1. Starting on index 1 shows the mask, and swiping to index 0 clears the screen.
        mViewPager = (ViewPager) findViewById(R.id.snlive_viewpager);
        mContainer = (SNLiveKeyboardLayout) findViewById(R.id.activity_conference_container);

        initLandBackView();

        mFrontView = new SNLiveLandMaskView(this);
        mMaskView = (SNLiveLandMaskView) mFrontView;
        mMaskView.setFunctionForMask(this);

        mContainer.setOnKeyboardShowListener(new SNLiveKeyboardLayout.OnKeyboardChangedListener() {
            @Override
            public void onKeyboadChanged(boolean show) {
                if (isLandStatus) {
                    if (!show) {
                        mContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMaskView.hideEditbar();// 隐藏输入框
                            }

                        }, 80);
                    } else {
                        mContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMaskView.showEditbar();
                            }
                        }, 80);
                    }

                    // During replay the switch icons are refreshed 100 ms later, after the edit
                    // bar change has been posted.
                    if (mLiveType == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showReplay();
                            }
                        }, 100);
                    }
                } else {
                    if (!show) {
                        mContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SNLog.d("setOnKeyboardShowListener show == false");
                                mChatBottomBar.setVisibility(View.VISIBLE);
                                mEditBar.setVisibility(View.GONE);
                            }
                        }, 80);
                    } else {
                        mContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SNLog.d("setOnKeyboardShowListener show == true");
                                mChatBottomBar.setVisibility(View.GONE);
                                mEditBar.setVisibility(View.VISIBLE);
                            }
                        }, 80);
                    }
                }
            }
        });

        List<View> mList = new ArrayList<>();
        mList.add(mBackView);
        mList.add(mFrontView);
        mViewPager.setAdapter(new SNLandViewPagerAdapter(mList));
        mViewPager.setCurrentItem(1);
        // The pager stays hidden until showMaskView runs on the first playing status, or
        // onActivityResult gets request code 2.
        mViewPager.setVisibility(View.GONE);

        // Taps on the mask dismiss the keyboard, and the click sound is turned off so these taps
        // stay silent.
        mFrontView.setSoundEffectsEnabled(false);
        mFrontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaskView.hideKeyboard();
            }
        });

        if (mContainer != null){
            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void initLandBackView() {
        mBackView = new View(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mBackView.setLayoutParams(params);
    }

    @Override
    public void showFavor() {
        if (mPorFavorFrame != null) {
            mPorFavorFrame.sendFavor("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setResult(String couponId) {
        mIMHelper.sendTextMsg("ReceiveCouponMsg", couponId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 makes the landscape overlay pager visible again.
        if (requestCode == 2) {
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFollowViewClick() {
        // The current mIsFollow is passed along, so the helper can follow or unfollow accordingly.
        // Nothing happens while mTalent is null.
        if (mTalent != null) {
            HttpHelper.addOrCancelFollow(this, mTalent.getTalentId(), mIsFollow);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onShareClick() {
        // Share info is fetched first only when no title is cached and no earlier fetch succeeded;
        // otherwise sharing starts at once. The click statistic is sent either way.
        if (TextUtils.isEmpty(mShareTitle) && !isGetShareInfoSuccess) {
            HttpHelper.getShareInfo(this);
        } else {
            toShare();
        }

        StatisticsTools.setClickEvent("1580401");
    }

    @Override
    public void onAvatarImageClick() {
    }

    @Override
    public void onProductViewClick() {
        // The product badge on the mask is cleared before the dialog opens. Long.valueOf throws
        // NumberFormatException if mRecordId is null or not a decimal number.
        mMaskView.showPointInProduct(false);
        ProductsDialog dialog = new ProductsDialog(Long.valueOf(mRecordId),
                hostCustNo,
                mContentId,
                this,
                mImageLoader);
        dialog.show();

        StatisticsTools.setClickEvent("1580201");
    }

    @Override
    public void onVideoPauseOrResume(ImageView playView) {
        // After the replay ends, the play button restarts the replay URL with type 0 instead of
        // toggling pause. Otherwise it toggles the player and sets the given icon to match.
        if (replayIsEnd) {
            mVideoView.setUriAndType(mSnLiveDetail.getmReplayUrl(), 0);
            hideEnd();
            return;
        }

        if (mVideoView.isPlayerPaused()) {
            mVideoView.resume();
            playView.setImageResource(R.drawable.snlive_video_pause);
        } else {
            mVideoView.pause();
            playView.setImageResource(R.drawable.snlive_video_play);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; the chain below then matches this activity's
        // view ids.
        super.onClick(v);

        int viewId = v.getId();

        if (viewId == R.id.snlive_chat_msg_btn) {
            mMaskView.showKeyboard();
        } else if (viewId == R.id.snlive_back_view || viewId == R.id.snlive_close_btn) {
            finish();
            StatisticsTools.setClickEvent("1580501");
        } else if (viewId == R.id.snlive_por_mask_main) {
            // Tapping the portrait mask reveals the switch only for flag 0 while playing. If not
            // paused, any pending hide is removed before reposting, so repeated taps restart the
            // 3000 ms countdown.
            if (mVideoView != null && mSnLiveDetail != null) {
                // 1: playing
                if (mSnLiveDetail.getOnlineFlag() == 0 && mStatus == 1) {
                    mPorSwitchView.setVisibility(View.VISIBLE);
                    if (mVideoView != null && !mVideoView.isPlayerPaused()) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.postDelayed(runnable, 3000);
                    }
                }
            }
        } else if (viewId == R.id.banner_image_left) {
            gotoBannerActivity(0);
        } else if (viewId == R.id.banner_image_middle) {
            gotoBannerActivity(1);
        } else if (viewId == R.id.banner_image_right) {
            gotoBannerActivity(2);
        } else if (viewId == R.id.banner_image_left_sec) {
            gotoBannerActivity(0);
        } else if (viewId == R.id.banner_image_right_sec) {
            gotoBannerActivity(1);
        } else if (viewId == R.id.snlive_to_land) {
            // 5: buffering
            if (mStatus == 5) {
                Toast.makeText(this, getText(R.string.snlive_status_buffering), Toast.LENGTH_SHORT).show();
                return;
            }
            // Rotation is refused with a toast while mStatus is 5; otherwise landscape is
            // requested.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (viewId == R.id.snlive_switch_btn) {
            // The portrait switch follows the same rules as onVideoPauseOrResume. Resuming
            // schedules the switch to hide after 3000 ms, and pausing cancels that hide so the
            // switch stays visible.
            if (mVideoView != null) {
                if (replayIsEnd) {
                    mVideoView.setUriAndType(mSnLiveDetail.getmReplayUrl(), 0);
                    hideEnd();
                    return;
                }
                if (mVideoView.isPlayerPaused()) {
                    mVideoView.resume();
                    mPorSwitchView.setImageResource(R.drawable.btn_vedio_played);
                    mHandler.postDelayed(runnable, 3000);
                } else {
                    mVideoView.pause();
                    mPorSwitchView.setImageResource(R.drawable.btn_vedio_pause);
                    mHandler.removeCallbacks(runnable);
                }
            }
        } else if (R.id.activity_conference_share_btn == viewId) {
            // Share uses the title, nickname and description from mSnLiveDetail, so it depends on
            // details having loaded.
            shareClick(mSnLiveDetail.getTitle(),mSnLiveDetail.getAnchorNickName(),mSnLiveDetail.getAnchorDesc());

        } else if (viewId == R.id.snlive_praise_iv) {
            // Praise animates locally first and then goes to the chat room.
            showFavor();
            mIMHelper.sendPraiseMsg();
        } else if (viewId == R.id.snlive_send_msg_hint) {
            showKeyboard();
        } else if (viewId == R.id.snlive_send_msg_tv) {
            onEditTextSend(mTextEditor.getText().toString());
        } else if (viewId == R.id.snlive_btn_replay) {
            // The end-screen replay button reloads the replay URL from mSnLiveDetail with type 0
            // and hides the end view.
            mVideoView.setUriAndType(mSnLiveDetail.getmReplayUrl(), 0);
            hideEnd();
        }

    }

    private void gotoBannerActivity(int index) {
        // The index is passed through StatisticsTools.setClickEvent. An index outside 0 to 2 sends
        // no statistic but still opens the banner.
        switch (index) {
            case 0:
                StatisticsTools.setClickEvent("1581801");
                break;
            case 1:
                StatisticsTools.setClickEvent("1581802");
                break;
            case 2:
                StatisticsTools.setClickEvent("1581803");
                break;
            default:
                break;
        }

        Intent intent = new Intent(this, BannerActivity.class);
        // bannerList.get(index) throws if the list has no entry at that index.
        intent.putExtra("bannerUrl", bannerList.get(index).getTargetUrl());
        startActivity(intent);
    }

    @Override
    public void showVideoError(final int onlineFlag,final IStatusListener listener) {
        mVideoView.hideDialog();
        if (mErrorView == null) {
            ViewStub stub;
            if(isLandStatus){
                stub = (ViewStub) findViewById(R.id.snlive_status_viewstub_land);
            }else{
                stub = (ViewStub) findViewById(R.id.snlive_status_viewstub_portrait);
            }
            mErrorView = stub.inflate();
        }

        TextView mErrorText = (TextView) mErrorView.findViewById(R.id.snlive_error_title);
        // The retry button hides the error, tears down the player and starts playback again. The
        // listener is replaced on each call.
        mErrorView.findViewById(R.id.snlive_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoError();
                mVideoView.onDestroy();
                mVideoView.startToPlay();
            }
        });

        // For flags 1 and 3 the message depends on connectivity: an active, connected network
        // gives snlive_video_error_hint, and no network gives snlive_status_error_hang. Any other
        // flag always gives snlive_status_error_hang.
        if (onlineFlag == 1) {
            boolean hasData = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if ((info != null) && info.isConnected()) {    //有网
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
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if ((info != null) && info.isConnected()) {    //有网
                    hasData = true;
                }
            }
            if (hasData) {
                mErrorText.setText(R.string.snlive_video_error_hint);
            }else{
                mErrorText.setText(R.string.snlive_status_error_hang);
            }
        } else {
            mErrorText.setText(R.string.snlive_status_error_hang);
        }

        // Passing status 6 through the listener updates mStatus in the listener set by
        // onDetailsReady.
        if (listener != null){
            // 6: error
            listener.notifyStatus(6);
        }

        // mFrontView is cast to SNPassEventRelativeLayout and given the error view through
        // setBackView, as showEnd does with the end view.
        mErrorView.setVisibility(View.VISIBLE);
        ((SNPassEventRelativeLayout)mFrontView).setBackView(mErrorView);
    }

    @Override
    public void hideVideoError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.INVISIBLE);
        }
    }

}
