/*
 * Runs the personal-center screen. It builds a pull-to-zoom scroll layout from three inflated
 * parts, shows either a profile header or a login prompt based on the cached login state, and
 * sends each menu row click to a native screen or a web page. Each time the fragment is shown
 * again, resumes, or gets RESULT_OK back from a screen it started for result, it reapplies the
 * header, reapplies the VIP and ticket rows from a JSON config string kept in preferences, and
 * sends a new config request tagged with that same key. A successful config result redraws the
 * rows from preferences.
 */
package com.mivaro.football.logic.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.mivaro.football.App;
import com.mivaro.football.IM.activity.MessageActivity;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.activity.AdviceFeedbackActivity;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.logic.mine.activity.MyApplyActivity;
import com.mivaro.football.logic.mine.activity.MyCollectionActivity;
import com.mivaro.football.logic.mine.activity.MyInfoActivity;
import com.mivaro.football.logic.mine.activity.SystemSettingActivity;
import com.mivaro.football.logic.mine.entity.AccountInfo;
import com.mivaro.football.logic.mine.entity.request.QrySysConfigParam;
import com.mivaro.football.logic.mine.entity.request.QrySysConfigResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.view.CircleImageView;
import com.mivaro.football.view.pullToZoom.PullToZoomScrollViewEx;

/**
 * Acts as the single click listener for every row registered in initView, so all taps are sent
 * through one switch on the view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private PullToZoomScrollViewEx mPullToZoomScrollViewEx;
    private RelativeLayout mMyVipLayout;
    private RelativeLayout mMyTicketsLayout;
    private RelativeLayout mMyRegisterLayout;
    private RelativeLayout mMyCollectLayout;
    private RelativeLayout mSuNingLayout;
    private RelativeLayout mGuoMiLayout;
    private RelativeLayout mSystemSetLayout;
    private RelativeLayout mAdviceLayout;
    private RelativeLayout mFemaleLayout;
    private LinearLayout mMyMessageLayout;
    private ImageView mMyMessageIm;

    private LinearLayout unloginStatusLayout;
    private LinearLayout loginedStatusLayout;
    private ImageView mLoginImg;
    private CircleImageView headpicIv;
    private TextView nickNameTv;
    private TextView signNameTv;
    private TextView mFlagTv;
    private RelativeLayout mRelativeTitle;
    /**
     * Snapshot of the cached account, assigned only by setLoginStatus when logged in and left
     * unchanged on logout. setVIPUI reads it, so setLoginStatus must run before it in every
     * refresh path.
     */
    private AccountInfo accountInfo;
    /**
     * Attaches an empty Bundle, so the fragment has arguments but carries no values in them.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code 17 (0x011) passed to every startActivityForResult here. onActivityResult
     * compares against it before refreshing.
     */
    private int REFRESH_UI = 0x011;
    private ImageView dakaIcon;
    private ImageView vipIcon;
    private TextView openVipTip;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // With show/hide fragment transactions onResume is not called, so becoming visible
        // triggers the same three refresh steps as onResume.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setLoginStatus();
            setVIPUI();
            refreshVIP();
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_personal;
    }

    //加载动态布局
    private void loadViewForCode() {
        // Inflated with a null parent and attachToRoot false, so these views have no parent yet.
        // The pull-to-zoom view attaches them when they are set below.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_head_view, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_zoom_view, null, false);
        View scrollContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_content_view, null,
                false);
        mPullToZoomScrollViewEx.setScrollContentView(scrollContentView);
        mPullToZoomScrollViewEx.setZoomView(zoomView);
        mPullToZoomScrollViewEx.setHeaderView(headerView);
    }

    /**
     * Only valid after loadViewForCode has run, because the header, zoom and content rows live in
     * views that method inflates.
     */
    private View getRootView() {
        return mPullToZoomScrollViewEx.getPullRootView();
    }

    @Override
    protected void initView(View view) {
        mPullToZoomScrollViewEx = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
        //加载动态布局
        loadViewForCode();

        unloginStatusLayout = (LinearLayout) mPullToZoomScrollViewEx.getPullRootView

                ().findViewById(R.id.unlogin_status_layout);
        loginedStatusLayout = (LinearLayout) getRootView().findViewById(R.id.logined_status_layout);

        headpicIv = (CircleImageView) getRootView().findViewById(R.id.head_pic);
        nickNameTv = (TextView) getRootView().findViewById(R.id.nick_name);
        signNameTv = (TextView) getRootView().findViewById(R.id.sign_name);
        // The flag and the message entry are looked up in the fragment's own view rather than in
        // the pull root.
        mFlagTv = (TextView) view.findViewById(R.id.fragment_mine_flag);
        mMyVipLayout = (RelativeLayout) getRootView().findViewById(R.id.my_vip_layout);
        mMyTicketsLayout = (RelativeLayout) getRootView().findViewById(R.id.my_tickets_layout);
        mMyRegisterLayout = (RelativeLayout) getRootView().findViewById(R.id.my_register_layout);
        mMyCollectLayout = (RelativeLayout) getRootView().findViewById(R.id.my_collection_layout);

        mSuNingLayout = (RelativeLayout) getRootView().findViewById(R.id.jiangsu_suning_layout);
        mGuoMiLayout = (RelativeLayout) getRootView().findViewById(R.id.guoji_milan_layout);
        mFemaleLayout = (RelativeLayout) getRootView().findViewById(R.id.female_football_layout);
        mSystemSetLayout = (RelativeLayout) getRootView().findViewById(R.id.system_setting_layout);
        mAdviceLayout = (RelativeLayout) getRootView().findViewById(R.id.advice_feedback_layout);
        mAdviceLayout = (RelativeLayout) getRootView().findViewById(R.id.advice_feedback_layout);
        mMyMessageLayout = (LinearLayout) view.findViewById(R.id.my_message_layout);
        dakaIcon = (ImageView) getRootView().findViewById(R.id.daka_icon);
        vipIcon = (ImageView) getRootView().findViewById(R.id.vip_icon);
        openVipTip = (TextView) getRootView().findViewById(R.id.open_vip_tip);

        // Every view registered here ends up in onClick. Any id the switch does not list is
        // ignored there.
        unloginStatusLayout.setOnClickListener(this);
        loginedStatusLayout.setOnClickListener(this);
        mMyVipLayout.setOnClickListener(this);
        mMyRegisterLayout.setOnClickListener(this);
        mMyTicketsLayout.setOnClickListener(this);
        mMyCollectLayout.setOnClickListener(this);
        mSuNingLayout.setOnClickListener(this);
        mGuoMiLayout.setOnClickListener(this);
        mFemaleLayout.setOnClickListener(this);
        mSystemSetLayout.setOnClickListener(this);
        mAdviceLayout.setOnClickListener(this);
        mMyMessageLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initExtra() {
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap. Each case sets its target class and extras, then starts it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.unlogin_status_layout://未登录状态去登录界面
                intent.setClass(getActivity(), LoginActivity.class);
                // Started for result so that a RESULT_OK login refreshes the header through
                // onActivityResult.
                startActivityForResult(intent, REFRESH_UI);
                break;
            case R.id.logined_status_layout://已登录状态去个人信息界面
                // The click event is logged before the login check, so it is recorded whether or
                // not the user is logged in.
                StatisticsUtil.setClickEvent("105001");
                if (CacheData.isLogin()) {
                    intent.setClass(getActivity(), MyInfoActivity.class);
                    startActivityForResult(intent, REFRESH_UI);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_UI);
                }
                break;
            case R.id.my_vip_layout://个人中心点击vip会员
                StatisticsUtil.setClickEvent("105101");
                if (CacheData.isLogin()) {
                    // The web screen receives the page address under the "loadUrl" extra. When
                    // logged out, login is started without a result here, so only the later
                    // onResume refreshes the UI.
                    intent.putExtra("loadUrl", Common.MY_VIP);
                    intent.setClass(getActivity(), UnifyWebViewActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_tickets_layout://点击我的已购门票
                StatisticsUtil.setClickEvent("105102");
                if (CacheData.isLogin()) {
                    intent.putExtra("loadUrl", Common.MY_ORDER);
                    intent.setClass(getActivity(), UnifyWebViewActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_register_layout://点击我的报名活动
                StatisticsUtil.setClickEvent("105103");
                // Registrations, collections and feedback open their screen directly when logged
                // in. Otherwise login is started for result, so a successful login redraws the
                // header.
                if (CacheData.isLogin()) {
                    intent.setClass(getActivity(), MyApplyActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_UI);
                }
                break;
            case R.id.my_collection_layout://点击我的收藏
                StatisticsUtil.setClickEvent("105104");
                if (CacheData.isLogin()) {
                    intent.setClass(getActivity(), MyCollectionActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_UI);
                }
                break;
            case R.id.jiangsu_suning_layout://点击球队介绍链接
                // The team and club pages open in the web screen without any login check.
                StatisticsUtil.setClickEvent("105105");
                intent.putExtra("loadUrl", Common.JIANGSU_SUNING_URL);
                intent.setClass(getActivity(), UnifyWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.guoji_milan_layout://点击走进国际米兰链接
                StatisticsUtil.setClickEvent("105106");
                intent.putExtra("loadUrl", Common.MILAN_URL);
                intent.setClass(getActivity(), UnifyWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.female_football_layout://点击女足链接
                StatisticsUtil.setClickEvent("105109");
                intent.putExtra("loadUrl", Common.NVZU_URL);
                intent.setClass(getActivity(), UnifyWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.advice_feedback_layout://点击建议反馈
                StatisticsUtil.setClickEvent("105107");
                if (CacheData.isLogin()) {
                    intent.setClass(getActivity(), AdviceFeedbackActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_UI);
                }
                break;
            case R.id.system_setting_layout://点击系统设置
                StatisticsUtil.setClickEvent("105108");
                // Settings is started for result even when logged out, so a RESULT_OK from it
                // triggers the same refresh as a login.
                intent.setClass(getActivity(), SystemSettingActivity.class);
                startActivityForResult(intent, REFRESH_UI);
                break;
            case R.id.my_message_layout://我的消息
                StatisticsUtil.setClickEvent("105301");
                // Messages open with no login check.
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Swaps between the two header layouts and fills the profile header from the cached account.
     */
    private void setLoginStatus() {
        boolean isLogin = CacheData.isLogin();
        if (isLogin) {
            unloginStatusLayout.setVisibility(View.GONE);
            loginedStatusLayout.setVisibility(View.VISIBLE);
            accountInfo = CacheData.getAccountInfo();
            // If the account or its userInfo is null, the logged-in layout is still shown, but its
            // avatar, name and icons keep whatever they last displayed.
            if (accountInfo != null && accountInfo.userInfo != null) {
                String picUrlSrc = CommUtil.getUserShowHead(accountInfo.userInfo);
                // Asks CommUtil for a sized variant of the avatar address, passing "140". Glide
                // shows the default head drawable if loading fails.
                String picUrl = CommUtil.getPicUrl(picUrlSrc, "140");
                Glide.with(getActivity()).load(picUrl).error(R.drawable.my_touxiang_icon).into(headpicIv);
                String nickName = CommUtil.getUserShowName(accountInfo.userInfo);
                nickNameTv.setText(nickName);
                signNameTv.setText(accountInfo.userInfo.signature);
                // The daka icon is shown only when bigShotType is non-empty. Null or "" hides it.
                dakaIcon.setVisibility(TextUtils.isEmpty(accountInfo.userInfo.bigShotType) ? View.GONE : View.VISIBLE);
                // When rightList is null the VIP icon is not touched and keeps its previous
                // visibility.
                if (accountInfo.userInfo.rightList != null) {
                    vipIcon.setVisibility(accountInfo.userInfo.rightList.vip ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            loginedStatusLayout.setVisibility(View.GONE);
            unloginStatusLayout.setVisibility(View.VISIBLE);
        }
        // The red-dot flag is updated only when logged in. When logged out it keeps whatever
        // visibility it had.
        if (CacheData.isLogin()) {
            mFlagTv.setVisibility(!CommUtil.isShowRedPoint() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 个人中心判断vip后显示vip当中的已购按钮
     */
    private void setVIPUI() {
        // Reads the stored config JSON under the same key refreshVIP uses as its request tag. An
        // empty or missing string hides the VIP row but leaves the tickets row unchanged.
        String vipStr = App.getInstance().getPreferencesHelper().getString("CACHE_SYS_SETTING", "");
        if (TextUtils.isEmpty(vipStr)) {
            mMyVipLayout.setVisibility(View.GONE);
        } else {
            // A failed parse or a null data or configMap hides only the VIP row. The tickets row
            // again keeps its current state.
            QrySysConfigResult qrySysConfigResult = JSONUtils.toBean(vipStr, QrySysConfigResult.class);
            if (qrySysConfigResult == null || qrySysConfigResult.data == null || qrySysConfigResult.data
                    .configMap == null) {
                mMyVipLayout.setVisibility(View.GONE);
            } else {
                // Only the exact string "1" enables the VIP row. For example, vipValue "1" with a
                // logged-in user whose rightList.vip is false sets and shows the open-now tip; vip
                // true hides the tip. A null rightList leaves the tip untouched, and being logged
                // out always shows it.
                if ("1".equals(qrySysConfigResult.data.configMap.vipValue)) {
                    mMyVipLayout.setVisibility(View.VISIBLE);
                    if (CacheData.isLogin()) {
                        if (accountInfo != null && accountInfo.userInfo != null
                                && accountInfo.userInfo.rightList != null) {
                            if (accountInfo.userInfo.rightList.vip) {
                                openVipTip.setVisibility(View.GONE);
                            } else {
                                openVipTip.setText("立即开通");
                                openVipTip.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        openVipTip.setText("立即开通");
                        openVipTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    mMyVipLayout.setVisibility(View.GONE);
                }
                // The tickets row follows the same rule: "1" shows it, and any other value,
                // including null, hides it.
                if ("1".equals(qrySysConfigResult.data.configMap.ticketValue)) {
                    mMyTicketsLayout.setVisibility(View.VISIBLE);
                } else {
                    mMyTicketsLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Creates a new config request on every call and hands it to taskDataParam. The reply comes
     * back through resolveResultData, so each resume or reshow issues one request.
     */
    private void refreshVIP() {
        QrySysConfigParam qrySysConfigParam = new QrySysConfigParam();
        qrySysConfigParam.setTag("CACHE_SYS_SETTING");
        taskDataParam(qrySysConfigParam);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match, so a cancelled login causes no refresh
        // here. onActivityResult is delivered before onResume, which then runs the same three
        // steps again.
        if (resultCode == Activity.RESULT_OK && requestCode == REFRESH_UI) {
            setLoginStatus();
            setVIPUI();
            refreshVIP();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header first, then rows, then the network refresh. setVIPUI depends on the accountInfo
        // that setLoginStatus has just loaded.
        setLoginStatus();
        setVIPUI();
        refreshVIP();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both message codes only make the flag visible, and every other code is ignored.
        // Returning false leaves the message marked as not consumed.
        switch (msg.what) {
            case 1042:
            case 1066:
                mFlagTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible to a logged-in user, the flag follows
        // CommUtil.isShowRedPoint. When logged out it is left as is.
        if (isVisibleToUser) {
            if (CacheData.isLogin()) {
                mFlagTv.setVisibility(CommUtil.isShowRedPoint() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        // The base class processes the result first. Here only a QrySysConfigResult with retCode
        // "0" matters, and any other type or code leaves the UI unchanged.
        super.resolveResultData(result);
        if (result == null) {
            return;
        }
        if (result instanceof QrySysConfigResult) {
            QrySysConfigResult mResult = (QrySysConfigResult) result;
            if (mResult != null && "0".equals(mResult.retCode)) {
                // Redraws from the preferences string, not from the fields of this result object.
                setVIPUI();
            }
        }
    }
}
