/*
 * Base screen for the live and replay rooms. onCreate reads the extras into fields and hands this
 * activity to the chat message handler and the H5 helper. It then starts four requests whose
 * answers all come back through onResult, which picks the handler by task id and calls the
 * abstract hooks that subclasses fill in. Some answers start the next step: the talent answer
 * starts the follow check, the chat token starts the connect, the share text opens the share page,
 * and the trace id opens the product page. Lifecycle calls go on to mVideoView and
 * mAppBackgroundListener, and onDestroy detaches the message handler from IMHelper and closes the
 * chat channel.
 */
package com.mivaro.mobile.snlive.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.imlib.listener.OnConnectCallback;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.helper.MessageHandler;
import com.mivaro.mobile.snlive.helper.MessageInterface;
import com.mivaro.mobile.snlive.helper.UIHelper;
import com.mivaro.mobile.snlive.im.IMHelper;
import com.mivaro.mobile.snlive.model.BannerInfo;
import com.mivaro.mobile.snlive.model.HtmlPage;
import com.mivaro.mobile.snlive.model.IMToken;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.RewardMsg;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;
import com.mivaro.mobile.snlive.model.SnLiveDetail;
import com.mivaro.mobile.snlive.model.Talent;
import com.mivaro.mobile.snlive.utils.ColorUtils;
import com.mivaro.mobile.snlive.utils.Constants;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.utils.StatisticsTools;
import com.mivaro.mobile.snlive.widget.SNCircularProgress;
import com.mivaro.mobile.snlive.widget.html.HtmlPageUtils;
import com.mivaro.mobile.snlive.widget.html.IJavaScript;
import com.mivaro.mobile.snlive.widget.videoview.IAppBackgroundStrategy;
import com.mivaro.mobile.snlive.widget.videoview.VideoView;
import com.mivaro.service.ebuy.SNApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 直播间基类
 * Reads the room's extras, loads the room (detail, anchor, follow state, reward settings and
 * banners), joins the live chat once a live room shows, and handles what both rooms share: the
 * anchor card with its report, follow, share, chat input and the chat messages that need no
 * room-specific view.
 * Extras (all text): id (anchor), feedId (record), liveType (1 live, 0 replay), screenOrientation
 * (0 portrait), contentId, custNo, custName and headPic (the viewer).
 */
public abstract class BaseLiveActivity extends BaseActivity implements View.OnClickListener,
        SuningNetTask.OnResultListener, MessageInterface, IJavaScript {

    private static final String TAG = BaseLiveActivity.class.getSimpleName();
    /**
     * Name of the private preferences file that holds the "is_showed_tips" flag written by
     * mHandler.
     */
    private static final String PREFS_NAME = "snlive";
    /**
     * Chat heartbeat interval in seconds, sent with the handshake.
     */
    private static final int HEART_BEAT_INTERVAL = 180;
    /**
     * Two chat messages need at least this many milliseconds between them.
     */
    private static final int SEND_INTERVAL_TIME = 3000;
    /**
     * The message what that mHandler answers with the follow tip; mHandler ignores any other what.
     */
    private static final int MSG_SHOW_TIPS = 0;

    /**
     * Set to this in onCreate so subclasses can reach the activity from inside anonymous classes.
     */
    protected BaseLiveActivity mActivity;

    /**
     * The view fields are filled by subclasses; the base code checks mVideoView, mProgressBar,
     * mFrontView, mErrorView and mEndView for null before using them.
     */
    protected VideoView mVideoView;
    protected SNCircularProgress mProgressBar;
    protected View mEditBar;
    protected View mChatBottomBar;
    /**
     * mTextEditor, mEditBar and mChatBottomBar are used without a null check by the keyboard and
     * send methods, so a subclass must set them before calling those methods.
     */
    protected EditText mTextEditor;
    protected View mFrontView;
    protected View mBackView;
    protected ViewPager mViewPager;
    protected ImageView mPorSwitchView;
    protected View mErrorView;
    protected View mEndView;

    /**
     * Given this activity as its MessageInterface in onCreate, so incoming chat events reach the
     * msgArrived methods at the end of this class.
     */
    protected MessageHandler mMsgHandler;
    protected IMHelper mIMHelper;
    /**
     * Shows the H5 pages that chat messages open; it gets this activity as its IJavaScript, which
     * is how h5Close reaches it.
     */
    protected HtmlPageUtils htmlPageUtils;
    protected SharedPreferences snLivePrefs;
    protected ImageLoader mImageLoader;
    /**
     * Set by subclasses; onResume reports the foreground to it and onUserLeaveHint reports the
     * background.
     */
    protected IAppBackgroundStrategy.IAppBackgroundListener mAppBackgroundListener;

    /**
     * Null until a detail request succeeds; toShare falls back to an empty picture while it is
     * null.
     */
    protected SnLiveDetail mSnLiveDetail;
    protected UserInfo mUserInfo;
    /**
     * Null until a talent request succeeds; onClick ignores follow taps while it is null.
     */
    protected Talent mTalent;
    /**
     * The product whose detail page onTraceId opens; while it is null, trace-id answers are
     * dropped.
     */
    protected SNLiveProduct mProduct;
    protected List<BannerInfo> bannerList;
    protected ArrayList<UserInfo> topAudienceList = new ArrayList<>();
    protected int mockCount;
    /**
     * The player status last reported: 1 playing, 5 buffering, 6 error, 7 completed.
     */
    protected int mStatus;
    /**
     * Parsed with toInt, so it is 0 when the extra is missing or not a number.
     */
    protected int mLiveType;
    /**
     * 0 means portrait, and showError() picks the landscape error stub for any other value.
     */
    protected int mScreenOrientation;
    protected String mRecordId;
    protected String hostCustNo;
    protected String mContentId;
    protected String certFlag;
    protected String diamondSwitch;
    protected String mShareTitle;
    protected String mShareContent;

    /**
     * Set by the close-live chat message; nothing in this class clears it again.
     */
    protected boolean livingIsClose;
    protected boolean replayIsEnd;
    /**
     * Set by the follow check and flipped only after an add or cancel request succeeds.
     */
    protected boolean mIsFollow;
    /**
     * True when the server's latest version number is above the installed versionCode; it is fixed
     * when each detail answer arrives.
     */
    protected boolean oldVersionFlag;
    /**
     * Set once the share text has come from the server; nothing here sets it back to false.
     */
    protected boolean isGetShareInfoSuccess;
    private boolean isGetTraceIdSuccess;
    /**
     * Stays 0 until the first message is sent, so the interval check in onEditTextSend never
     * blocks the first message.
     */
    private long mLastSendTime;

    /**
     * Message what 0 shows the follow tip once; it is never shown again after that.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The tip is skipped once the activity is finishing, because a dialog needs the
            // activity's window to be alive.
            if (msg.what == MSG_SHOW_TIPS && !isFinishing()) {
                showTipDialog(R.layout.add_tip_layout, R.id.activity_snlive_add_ok);
                snLivePrefs.edit().putBoolean("is_showed_tips", true).apply();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Every extra is read as text; a missing extra leaves its field null.
        hostCustNo = getIntent().getStringExtra("id");
        mRecordId = getIntent().getStringExtra("feedId");
        // The number extras go through toInt, so a missing or non-numeric value becomes 0: replay
        // type and portrait orientation.
        mLiveType = toInt(getIntent().getStringExtra("liveType"));
        mScreenOrientation = toInt(getIntent().getStringExtra("screenOrientation"));
        mContentId = getIntent().getStringExtra("contentId");
        // mUserInfo is never null, but its customer number can be empty, and validateJoin then
        // keeps the viewer out of the chat.
        mUserInfo = new UserInfo(getIntent().getStringExtra("custNo"), getIntent().getStringExtra("custName"),
                getIntent().getStringExtra("headPic"));

        // The helpers are created before the requests start, because the answers use them, for
        // example mHandler and showTipDialog.
        snLivePrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mImageLoader = new ImageLoader(this);
        htmlPageUtils = new HtmlPageUtils(this, mScreenOrientation);
        htmlPageUtils.setJavaScript(this);
        htmlPageUtils.hasDelay(true);

        // The message handler is attached to IMHelper before any chat connection exists, so the
        // room's first messages already reach this activity; onDestroy removes it again.
        mIMHelper = IMHelper.getInstance();
        mMsgHandler = MessageHandler.getInstance();
        mMsgHandler.setContext(getApplicationContext());
        mMsgHandler.setCustNo(mUserInfo.getCustNum());
        mMsgHandler.setMessageInterface(this);
        mIMHelper.addEventHandler(mMsgHandler);

        // The four answers come back later through onResult in no fixed order, so no handler there
        // can assume that another answer has already arrived.
        HttpHelper.getLiveDetail(this, mRecordId, mUserInfo.getHeadPic());
        // The talent answer also starts the follow check, so mIsFollow is filled only after the
        // anchor is known.
        HttpHelper.getTalentInfo(this, hostCustNo);
        HttpHelper.getRewardInfo(this);
        HttpHelper.getBannerInfo(this, mRecordId);
    }

    /**
     * Turns extra text into a number, with 0 for anything that does not parse: "1" gives 1, while
     * "abc" and null both throw NumberFormatException and give 0.
     */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the background listener and the video are told about the resume, each only if a
        // subclass has set it.
        if (mAppBackgroundListener != null) {
            mAppBackgroundListener.onAppInForeground(true);
        }
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Home or recents: the app goes to the background, so the video must not float.
        if (mAppBackgroundListener != null) {
            mAppBackgroundListener.onAppInBackgroud(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause caused by finishing reaches the video; a pause for a dialog or another page
        // leaves the video as it is.
        if (isFinishing() && mVideoView != null) {
            mVideoView.onFinishing();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Another page covers the room: the video goes on in the small window.
        if (mVideoView != null) {
            mVideoView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending follow-tip message so that it cannot open a dialog after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        // The handler is detached before the room is left, and reconnecting is switched off before
        // the channel closes; this is the reverse of onCreate and joinChatRoom.
        mIMHelper.removeEventHandler(mMsgHandler);
        mIMHelper.quitChatRoom();
        mIMHelper.setNeedReConnect(false);
        mIMHelper.closeChannel();
    }

    protected abstract void setTalentInfo(SnLiveDetail snLiveDetail);

    protected abstract void showLive();

    protected abstract void showReplay();

    /**
     * The detail is in mSnLiveDetail; url is what to play (empty when there is nothing).
     */
    protected abstract void onDetailsReady(String url, int onlineFlag);

    /**
     * Gets the coupon answer whether it succeeded or failed, so the subclass must check
     * result.isSuccess itself.
     */
    protected abstract void onGetCouponDone(SuningNetResult result);

    /**
     * The banners are in bannerList.
     */
    protected abstract void showBanner();

    public Talent getTalent() {
        return mTalent;
    }

    /**
     * Becomes true after onTraceId has stored a trace id; nothing in this class resets it.
     */
    public boolean isGetTraceIdSuccess() {
        return isGetTraceIdSuccess;
    }

    public void setGetTraceIdSuccess(boolean getTraceIdSuccess) {
        isGetTraceIdSuccess = getTraceIdSuccess;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Each case matches a request made through HttpHelper with this activity as listener; an
        // unknown task id is ignored.
        switch (task.getId()) {
            case HttpHelper.TASK_ID_GET_LIVE_DETAIL:
                onLiveDetail(result);
                break;
            case HttpHelper.TASK_ID_CALL_IM_TOKEN:
                // If there is no token, the viewer stays out of the chat, and nothing here asks
                // again.
                if (result.isSuccess()) {
                    joinChatRoom((IMToken) result.getData());
                } else {
                    SNLog.e(TAG, "no chat token");
                }
                break;
            case HttpHelper.TASK_ID_GET_TALENT_INFO:
                if (result.isSuccess()) {
                    // After a plain talent answer the follow check runs, and its answer is shown
                    // by updateFollowStatus.
                    mTalent = (Talent) ((NetworkBean) result.getData()).getTag();
                    HttpHelper.checkIsFollow(this, mTalent.getTalentId());
                }
                break;
            case HttpHelper.TASK_ID_GET_TALENT_INFO2:
                if (result.isSuccess()) {
                    // The second talent request differs from the first only in what follows: it
                    // opens the anchor card instead of a follow check.
                    mTalent = (Talent) ((NetworkBean) result.getData()).getTag();
                    showAnchorInfo();
                }
                break;
            case HttpHelper.TASK_ID_CHECK_FOLLOW:
                // The check answers success only when the viewer follows the anchor.
                mIsFollow = result.isSuccess();
                updateFollowStatus();
                break;
            case HttpHelper.TASK_ID_ADD_CANCEL_FOLLOW:
                if (result.isSuccess()) {
                    // The local state is flipped instead of checked again. For example, a tap
                    // while following sends a cancel, and its success turns mIsFollow false.
                    mIsFollow = !mIsFollow;
                    updateFollowStatus();
                    Toast.makeText(this, mIsFollow ? R.string.snlive_add_follow_success
                            : R.string.snlive_cancel_follow_success, Toast.LENGTH_SHORT).show();
                    if (mIsFollow) {
                        // The room is told only about a new follow; a cancel sends no chat
                        // message.
                        mIMHelper.sendTextMsg("Attention");
                    }
                } else {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case HttpHelper.TASK_ID_REPORT:
                if (result.isSuccess()) {
                    Toast.makeText(this, R.string.report_success, Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the server's own error text when it has one, else the generic network
                    // error.
                    Toast.makeText(this, TextUtils.isEmpty(result.getErrorMessage())
                            ? getString(R.string.network_error) : result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case HttpHelper.TASK_ID_GET_SHARE_INFO:
                if (result.isSuccess()) {
                    // The share answer is a map with the keys "title" and "content"; the share
                    // page opens as soon as it arrives.
                    Map<String, String> share = (Map<String, String>) ((NetworkBean) result.getData()).getTag();
                    mShareTitle = share.get("title");
                    mShareContent = share.get("content");
                    isGetShareInfoSuccess = true;
                    toShare();
                } else {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case HttpHelper.TASK_ID_GET_REWARD_INFO:
                if (result.isSuccess()) {
                    Map<String, Object> reward = (Map<String, Object>) ((NetworkBean) result.getData()).getTag();
                    // certFlag and diamondSwitch stay null when the reward request fails.
                    certFlag = (String) reward.get("flag");
                    diamondSwitch = (String) reward.get("switch");
                }
                break;
            case HttpHelper.TASK_ID_GET_COUPON:
                onGetCouponDone(result);
                break;
            case HttpHelper.TASK_ID_GET_TRACE_ID:
                onTraceId(result);
                break;
            case HttpHelper.TASK_ID_GET_BANNER_INFO:
                if (result.isSuccess()) {
                    Map<String, Object> banner = (Map<String, Object>) ((NetworkBean) result.getData()).getTag();
                    // showBanner runs only after a successful answer, so bannerList can still be
                    // null when the subclass reads it elsewhere.
                    bannerList = (List<BannerInfo>) banner.get("banner");
                    showBanner();
                }
                break;
            default:
                break;
        }
    }

    private void onLiveDetail(SuningNetResult result) {
        // The progress bar is hidden for both outcomes; a failure shows the error view and its
        // retry button.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (!result.isSuccess()) {
            showError();
            return;
        }
        mSnLiveDetail = (SnLiveDetail) ((NetworkBean) result.getData()).getTag();
        // For example, a latest version "305" with versionCode 300 gives true and shows the
        // upgrade tip, but the room still loads. A missing or non-numeric latest version parses to
        // 0, which is never above the installed code.
        oldVersionFlag = toInt(mSnLiveDetail.getmLatestVersion()) > getAppVersionCode();
        if (oldVersionFlag) {
            showTipDialog(R.layout.upgrade_layout, R.id.live_ok);
        }
        // A replay plays the recording, a live room its stream (flv, else hls).
        String url;
        // For example, onlineFlag 1 with an empty flv address and a filled m3u8 address plays the
        // m3u8 stream.
        if (mSnLiveDetail.getOnlineFlag() == 0) {
            url = mSnLiveDetail.getmReplayUrl();
        } else if (!TextUtils.isEmpty(mSnLiveDetail.getFlvUrl())) {
            url = mSnLiveDetail.getFlvUrl();
        } else {
            url = mSnLiveDetail.getM3u8StreamUrl();
        }
        onDetailsReady(url, mSnLiveDetail.getOnlineFlag());
    }

    private void onTraceId(SuningNetResult result) {
        // Without a chosen product the answer is dropped, so no detail page opens.
        if (mProduct == null) {
            return;
        }
        // Both outcomes open the product page. Only success stores the trace id in the sale
        // service and passes the viewer's number and content id; a failure passes empty strings.
        if (result.isSuccess()) {
            String traceId = (String) ((NetworkBean) result.getData()).getTag();
            ((SNApplication) getApplication()).getSaleService().setTraceId(traceId);
            setGetTraceIdSuccess(true);
            UIHelper.gotoDetail(this, mProduct.getProductCode(), mProduct.getProviderCode(),
                    mUserInfo.getCustNum(), mContentId);
        } else {
            UIHelper.gotoDetail(this, mProduct.getProductCode(), mProduct.getProviderCode(), "", "");
        }
    }

    /**
     * Joins the chat of a live room; only a signed-in viewer (one with a customer number) does.
     */
    protected void validateJoin() {
        if (!TextUtils.isEmpty(mUserInfo.getCustNum())) {
            // The token comes back as TASK_ID_CALL_IM_TOKEN, and onResult hands it to
            // joinChatRoom.
            HttpHelper.getIMToken(this, mUserInfo);
        }
    }

    /**
     * Connects to the chat server the token names; each successful handshake (the first and after
     * a reconnect) joins the room of this record.
     */
    private void joinChatRoom(IMToken token) {
        // The user and the callback are set before connect, so the first handshake is already
        // covered.
        mIMHelper.setCurrentUser(mUserInfo);
        mIMHelper.setConnectCallback(new OnConnectCallback() {
            @Override
            public void onSuccess() {
                mIMHelper.joinChatRoom(mRecordId, null);
            }

            @Override
            public void onFailed(String errorCode) {
                SNLog.e(TAG, "chat handshake failed: " + errorCode);
            }
        });
        mIMHelper.setReConnectCount();
        mIMHelper.setNeedReConnect(true);
        // The connect call uses the host and port from the token, the device id from the
        // application, and the 180-second heartbeat.
        mIMHelper.connect(token.getHost(), token.getPort(),
                ((SNApplication) getApplication()).getDeviceInfoService().deviceId, HEART_BEAT_INTERVAL,
                token.getToken());
    }

    protected void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void showError() {
        // Orientation 0 gives portrait; any other value gives landscape.
        showError(mScreenOrientation != 0);
    }

    /**
     * The room could not be loaded: shows the error view, whose button loads it again.
     */
    protected void showError(boolean isLand) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // The error view is inflated only once; later calls reuse it and only reset its title and
        // button.
        if (mErrorView == null) {
            // The live room has one error stub, the conference room one per orientation.
            ViewStub stub = (ViewStub) findViewById(R.id.snlive_status_viewstub);
            if (stub == null) {
                stub = (ViewStub) findViewById(isLand ? R.id.snlive_status_viewstub_land : R.id.snlive_status_viewstub_portrait);
            }
            mErrorView = stub.inflate();
        }
        ((TextView) mErrorView.findViewById(R.id.snlive_error_title)).setText(R.string.snlive_status_error_hang);
        // The button's listener is set again on each call and replaces the old one. A retry asks
        // again only for the detail, whose answer goes back through onLiveDetail.
        mErrorView.findViewById(R.id.snlive_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                showProgress();
                HttpHelper.getLiveDetail(BaseLiveActivity.this, mRecordId, mUserInfo.getHeadPic());
            }
        });
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * The live has ended: covers the room with the end view, whose button leaves the room.
     */
    protected void showEnd(String replayUrl) {
        // The end view is built once and added to the content root on top of the room. Its replay
        // button is hidden and its leave bar finishes the activity.
        if (mEndView == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            // The view is inflated against the content root for its layout parameters but not
            // attached, then added by hand below.
            mEndView = getLayoutInflater().inflate(R.layout.snlive_account_end, content, false);
            mEndView.findViewById(R.id.snlive_btn_replay).setVisibility(View.GONE);
            View leave = mEndView.findViewById(R.id.snlive_account_end_bar);
            leave.setVisibility(View.VISIBLE);
            leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            content.addView(mEndView);
        }
        mEndView.setVisibility(View.VISIBLE);
    }

    protected void hideEnd() {
        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }
    }

    protected void showKeyboard() {
        // The editor takes focus first, because the input method shows only for a focused view.
        mTextEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextEditor, InputMethodManager.SHOW_FORCED);
    }

    protected void hideKeyboard() {
        // The keyboard is closed through the editor's window token, so it closes whichever view
        // has the focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
    }

    /**
     * Sends the text to the room's chat; an empty text is not sent, nor one sooner than
     * SEND_INTERVAL_TIME after the last.
     */
    protected void onEditTextSend(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        // For example, a last send at 10000 ms and a try at 12000 ms gives 2000, which is under
        // 3000, so a toast shows and nothing is sent.
        if (mLastSendTime > 0 && nowTime - mLastSendTime < SEND_INTERVAL_TIME) {
            Toast.makeText(this, R.string.send_chat_too_fast, Toast.LENGTH_SHORT).show();
            return;
        }
        StatisticsTools.setClickEvent(Constants.CUSTOM_CLICK_EVENT_COMMENT);
        mIMHelper.sendTextMsg("CommonText", content);
        mTextEditor.setText("");
        // The input bar is swapped back for the chat bar 50 ms after the send, on the editor's own
        // message queue.
        mTextEditor.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                mChatBottomBar.setVisibility(View.VISIBLE);
                mEditBar.setVisibility(View.GONE);
            }
        }, 50);
        // The time is stored only after a real send, so a rejected try does not move back the next
        // allowed time.
        mLastSendTime = nowTime;
    }

    /**
     * Share was tapped: keeps the room's share text and tells the room.
     */
    protected void shareClick(String title, String anchorNickName, String anchorDesc) {
        // The share page does not open here: toShare does that, for instance after the share-info
        // answer, which also overwrites these two fields.
        mShareTitle = title;
        // The content joins the name and the description with a space, for example "Amy" and "Hi"
        // give "Amy Hi".
        mShareContent = anchorNickName + " " + anchorDesc;
        mIMHelper.sendTextMsg("Share");
    }

    /**
     * Hands the share text to the host app's share page.
     */
    protected void toShare() {
        // The picture is the anchor's head picture, or an empty string while the detail has not
        // loaded.
        UIHelper.showShareActivity(this, mShareTitle, mShareContent, "",
                mSnLiveDetail == null ? "" : mSnLiveDetail.getAnchorHeadPic());
    }

    /**
     * Shows mIsFollow on the follow button of the room's overlay.
     */
    protected void updateFollowStatus() {
        // While the overlay is missing or has no follow button, nothing is drawn; mIsFollow is
        // still stored and shows on a later call.
        TextView followView = mFrontView == null ? null : (TextView) mFrontView.findViewById(R.id.snlive_follow_status);
        if (followView == null) {
            return;
        }
        if (mIsFollow) {
            followView.setText(R.string.snlive_followed);
            followView.setTextColor(ColorUtils.getColor(this, R.color.color2));
            followView.setBackgroundResource(R.drawable.ui_rounded_button_gray);
        } else {
            followView.setText(R.string.snlive_unfollow);
            followView.setTextColor(ColorUtils.getColor(this, R.color.white));
            followView.setBackgroundResource(R.drawable.ui_rounded_button_yellow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either of two ids opens the anchor card through the second talent request.
        if (id == R.id.snlive_avatar_view || id == R.id.avatar_p) {
            StatisticsTools.setClickEvent(Constants.CUSTOM_CLICK_EVENT_AVATAR);
            HttpHelper.getTalentInfo2(this, hostCustNo);
        } else if (id == R.id.snlive_follow_status || id == R.id.tv_followStatus_p) {
            // Follow taps are ignored until the talent has loaded, because the request needs the
            // talent id.
            if (mTalent != null) {
                StatisticsTools.setClickEvent(mIsFollow ? Constants.CUSTOM_CLICK_EVENT_CANCEL_ATTENTION
                        : Constants.CUSTOM_CLICK_EVENT_ADD_FOLLOW);
                // The current state is sent so the server cancels when the viewer already follows;
                // the state changes in onResult only after success.
                HttpHelper.addOrCancelFollow(this, mTalent.getTalentId(), mIsFollow);
            }
        }
    }

    /**
     * The anchor card: picture, name, fans, and the report button.
     */
    private void showAnchorInfo() {
        final Dialog dialog = new Dialog(this, R.style.host_info_dlg);
        dialog.setContentView(R.layout.snlive_anchor_info_popwindow);
        // The card reads mTalent, which the second talent answer has just stored.
        mImageLoader.loadImage(mTalent.getFaceUrl(), (ImageView) dialog.findViewById(R.id.live_img));
        ((TextView) dialog.findViewById(R.id.live_name)).setText(mTalent.getNick());
        ((TextView) dialog.findViewById(R.id.live_fans)).setText(getString(R.string.snlive_fans, mTalent.getFansCount()));
        dialog.findViewById(R.id.live_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card closes before the report dialog opens, so only one of them is on
                // screen.
                dialog.dismiss();
                showReportDialog();
            }
        });
        dialog.findViewById(R.id.live_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showReportDialog() {
        final Dialog dialog = new Dialog(this, R.style.report_dlg);
        dialog.setContentView(R.layout.snlive_report_dialog);
        // The left button only closes; the right one sends the report, and its answer comes back
        // as TASK_ID_REPORT.
        dialog.findViewById(R.id.snlive_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.snlive_dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsTools.setClickEvent(Constants.CUSTOM_CLICK_EVENT_REPORT);
                HttpHelper.report(BaseLiveActivity.this, hostCustNo, mRecordId, mUserInfo.getCustNum());
            }
        });
        dialog.show();
    }

    /**
     * A tip with one button that closes it.
     */
    private void showTipDialog(int layoutId, int okId) {
        // Used for both the follow tip and the upgrade tip; the layout must contain the okId
        // button.
        final Dialog dialog = new Dialog(this, R.style.snlive_dialog);
        dialog.setContentView(layoutId);
        dialog.findViewById(okId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected int getAppVersionCode() {
        try {
            // Returns 0 if the package is not found, and 0 is never above a parsed latest version.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * This device's first IPv4 address that is not the loopback, or "" when it has none.
     */
    protected String getHostIP() {
        try {
            // Interfaces and addresses are checked in the order the system lists them; loopback
            // and IPv6 addresses are skipped, and the first address that remains is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            SNLog.e(TAG, "no network interface");
        }
        return "";
    }

    @Override
    public void msgArrivedPlayStatus(int playStatus) {
        // Play-status messages are ignored while there is no video view; status 3 means the anchor
        // left, 1 that the anchor is back, 0 that the live ended, and other values do nothing.
        if (mVideoView == null) {
            return;
        }
        if (playStatus == 3) {
            mVideoView.notifyAnchorLeave();
        } else if (playStatus == 1) {
            mVideoView.notifyAnchorBack();
        } else if (playStatus == 0) {
            mVideoView.notifyLiveEnd();
        }
    }

    @Override
    public void msgArrivedCloseLive() {
        // Only the flag is set; the base class takes no other action on a close message.
        livingIsClose = true;
    }

    @Override
    public void msgArrivedOpenH5(String hurl, String surl, long startTime, long endTime) {
        // Each open-H5 message is queued with its start and end times in htmlPageUtils.
        htmlPageUtils.addViewForList(new HtmlPage(hurl, surl, startTime, endTime));
    }

    @Override
    public void msgArrivedReward(RewardMsg rewardMsg) {
        // rewards show only in the live room
    }

    @Override
    public void msgArrivedTuwen(SNLiveTuwenInfo tuwenInfo) {
        // picture-and-text messages show only in the conference room
    }

    @Override
    public void msgSendError(String errorCode) {
        // The error code is not shown; every send error gives the same network toast.
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void h5Close() {
        // Closes the H5 view that htmlPageUtils shows.
        htmlPageUtils.close();
    }
}
