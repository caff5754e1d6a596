/*
 * Shows the detail page of one activity: a header with poster, status, sign-up counts, place,
 * time, map link and an HTML description in a WebView, followed by the inherited remark list. The
 * id comes from the intent in initData, and initExtra builds the header and footer and then calls
 * autoToRefresh. Each pull-down refresh sends an ActionDetailReqParam through taskData.
 * resolveResultData then stores the returned entity, fills the header through setUIData and hands
 * the remarks to the base class. The apply button, the login screen and the full-remark screen
 * report back through onActivityResult, which patches the header and the remark list in place.
 */
package com.mivaro.football.logic.discovery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRemarkActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.logic.discovery.entity.request.ActionDetailReqParam;
import com.mivaro.football.logic.discovery.entity.request.ActionDetailReqResult;
import com.mivaro.football.logic.home.activity.RemarkAllActivity;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.football.view.TopBarView;

import java.util.ArrayList;
import java.util.Iterator;

public class ActionDetailActivity extends BaseRemarkActivity implements View.OnClickListener {

    private TopBarView mTopBarView;
    private LinearLayout topLayout;
    private LinearLayout remainTimeLayout;
    private ImageView coverImage;
    private TextView labelTv;
    private ImageView actionStatusIcon;
    private TextView actionStatus;
    private TextView signedNum;
    private LinearLayout publicLayout;
    private TextView publicTime;
    private RelativeLayout passMemberLl;
    private TextView passedNum;

    private TextView actiontitle;
    private TextView actionAdress;
    private TextView actionTime;
    private LinearLayout checkMapLl;
    /**
     * Coordinates passed to the map screen; they keep "0.0" unless the response supplies both a
     * non-empty latitude and a non-empty longitude.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";

    private LinearLayout applyLayout;
    private TextView applyBtn;
    private TextView remainTime;
    private View mFootView;
    private View headView;
    private WebView mDetailWebView;

    private RelativeLayout mLikeCountLayout;

    private RelativeLayout mRemarkEmptyRl;

    /**
     * Request codes for startActivityForResult; they differ so onActivityResult can tell a
     * finished sign-up (3) from a finished login (2).
     */
    private int REFRESH_BTN = 3;
    private int REFRESH_UI = 2;
    /**
     * Becomes true after a sign-up succeeds and is handed back to the caller by backDeal.
     */
    private boolean isAdd = false;

    @Override
    protected int bindLayout() {
        return R.layout.activity_action_detail;
    }

    @Override
    protected void initView() {
        // The base initView must run first because it creates the collect and like views that are
        // hidden here.
        super.initView();
        mLikeCountLayout = (RelativeLayout) findViewById(R.id.like_count_layout);

        mCollectLayout.setVisibility(View.GONE);
        mLikeCountLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // mDetailId falls back to "" so the request parameter built later is never null.
        super.initData();
        //从上一个界面传递的数据
        mDetailId = getIntent().getStringExtra("activityId") == null ? "" : getIntent().getStringExtra("activityId");
    }

    @Override
    protected void initExtra() {
        // The base setup runs first because mWrapper, mAdapter and mPullLayout, used below, are
        // set up there.
        super.initExtra();

        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mTopBarView.setTitle("活动详情");

        // The top-bar back arrow and the system back key both go through backDeal, so the caller
        // always receives the isAdd result.
        mTopBarView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDeal();
            }
        });

        // The header is inflated without a parent because mWrapper attaches it to the list; every
        // header view below is looked up inside it, not in the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.action_detail_header, null);
        topLayout = (LinearLayout) headView.findViewById(R.id.top_layout);
        remainTimeLayout = (LinearLayout) headView.findViewById(R.id.remain_time_layout);
        coverImage = (ImageView) headView.findViewById(R.id.action_cover);
        labelTv = (TextView) headView.findViewById(R.id.action_label);
        actionStatusIcon = (ImageView) headView.findViewById(R.id.action_status_icon);
        actionStatus = (TextView) headView.findViewById(R.id.action_status);
        signedNum = (TextView) headView.findViewById(R.id.sign_up_num);
        publicLayout = (LinearLayout) headView.findViewById(R.id.public_layout);
        publicTime = (TextView) headView.findViewById(R.id.public_time);
        passMemberLl = (RelativeLayout) headView.findViewById(R.id.pass_member_layout);
        passMemberLl.setOnClickListener(this);
        passedNum = (TextView) headView.findViewById(R.id.passed_num);

        actiontitle = (TextView) headView.findViewById(R.id.action_title);
        actionAdress = (TextView) headView.findViewById(R.id.action_adress);
        actionTime = (TextView) headView.findViewById(R.id.action_time);
        checkMapLl = (LinearLayout) headView.findViewById(R.id.check_map_layout);
        checkMapLl.setOnClickListener(this);

        applyLayout = (LinearLayout) headView.findViewById(R.id.apply_layout);
        applyBtn = (TextView) headView.findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(this);
        remainTime = (TextView) headView.findViewById(R.id.remain_time);

        mRemarkEmptyRl = (RelativeLayout) headView.findViewById(R.id.remark_empty_rl);

        mFootView = LayoutInflater.from(this).inflate(R.layout.view_foot_info_normal_detail, null);
        mFootView.setId(R.id.foot_view);
        // The footer starts hidden and is shown only once the remark count is known to exceed 5.
        mFootView.setVisibility(View.GONE);

        mDetailWebView = (WebView) headView.findViewById(R.id.action_detai_webview);
        mDetailWebView.getSettings().setJavaScriptEnabled(true);
        mDetailWebView.getSettings().setBlockNetworkImage(false);
        // JavaScript is enabled only so the page can report its own height to HeightGetter through
        // this registered interface name.
        mDetailWebView.addJavascriptInterface(new HeightGetter(), "suning");
        mDetailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same WebView, and returning true stops the system from
                // opening another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load, the script passes the document's scrollHeight, made into a
                // string, to HeightGetter.run. The WebView sits inside the list header, so it must
                // be sized to its full content rather than scroll on its own.
                mDetailWebView.loadUrl("javascript:window.suning.run(document.documentElement.scrollHeight+'');");
            }
        });

        mWrapper.addHeaderView(headView);
        mWrapper.addFootView(mFootView);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Only a click on adapter position 6 opens the full remark list. The current id,
                // count, type and prefix are passed along, and the result comes back under
                // REMARK_ALL.
                if (position == 6) {
                    Intent intent = new Intent(ActionDetailActivity.this, RemarkAllActivity.class);
                    intent.putExtra("id", mDetailId);
                    intent.putExtra("count", mRemarkCount);
                    intent.putExtra("type", getType());
                    intent.putExtra("prefix", getPrefix());
                    startActivityForResult(intent, Common.IntentReqCode.REMARK_ALL);
                }
            }
        });

        // The detail arrives in one response, so paging is turned off and only pull-down refresh
        // is used.
        mPullLayout.setLoadMoreEnable(false);
        mWhenDataEmptyShowView = false;
        autoToRefresh();
    }

    /**
     * Left empty because the detail request is sent from onPullDownToRefresh.
     */
    @Override
    protected void initReq() {
    }

    private void reqActionDetail() {
        // A new parameter object is built on every refresh so it always carries the current
        // mDetailId.
        mParams = new ActionDetailReqParam();
        ((ActionDetailReqParam) mParams).activityId = mDetailId;
        taskData(mParams, false);
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        reqActionDetail();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.pass_member_layout:
                StatisticsUtil.setClickEvent("104102");
                // The member list screen needs only the activity id.
                intent.putExtra("activityId", mDetailId);
                intent.setClass(ActionDetailActivity.this, MemberPublicActivity.class);
                startActivity(intent);
                break;
            case R.id.check_map_layout:
                StatisticsUtil.setClickEvent("104103");
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.setClass(ActionDetailActivity.this, ActionLocationMapActivity.class);
                startActivity(intent);
                break;
            case R.id.apply_btn:
                // Logged-in users go to the sign-up form with the entity's conditions. This relies
                // on actionDetailEntity having been set by a successful response. Others are sent
                // to login, and a RESULT_OK from there reloads the page through REFRESH_UI.
                if (CacheData.isLogin()) {
                    StatisticsUtil.setClickEvent("104101");
                    intent.putExtra("signupCondition", actionDetailEntity.signupCondition);
                    intent.putExtra("activityId", actionDetailEntity.id);
                    intent.putExtra("customCondition", actionDetailEntity.customCondition);
                    intent.putExtra("uploadDesc", actionDetailEntity.uploadDesc);
                    intent.putExtra("uploadTotal", actionDetailEntity.uploadTotal);
                    intent.setClass(ActionDetailActivity.this, ActionApplyActivity.class);
                    startActivityForResult(intent, REFRESH_BTN);
                } else {
                    intent.setClass(ActionDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REFRESH_UI);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The most recent successful response body; the apply button and the sign-up counter read it
     * later.
     */
    private ActionDetailReqResult.ActionDetailEntity actionDetailEntity;

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);

        // Other result types reach this method too; only an ActionDetailReqResult is handled here.
        if (result != null && result instanceof ActionDetailReqResult) {
            ActionDetailReqResult mResult = (ActionDetailReqResult) result;
            // Success means retCode "0" with a non-null data body; anything else takes the failure
            // branch below.
            if (mResult != null && "0".equals(mResult.retCode) && mResult.data != null) {
                actionDetailEntity = mResult.data;
                // Kept in the base-class field so sharing uses the data from this response.
                mShareEntity = actionDetailEntity.share;

                setUIData(mResult.data);

                // The description is HTML text, loaded with no base URL as UTF-8.
                mDetailWebView.loadDataWithBaseURL(null, mResult.data.description, "text/html", "utf-8", null);

                // A missing or non-numeric remarkTimes sets the count to 1000, so mRemarkCount > 5
                // holds and the footer is shown. The label still shows the raw remarkTimes text.
                if (mResult.data.remarkTimes == null || !CommUtil.isNumeric(mResult.data.remarkTimes)) {
                    mRemarkCount = 1000;
                } else {
                    mRemarkCount = Integer.parseInt(mResult.data.remarkTimes);
                }
                mRemarkCountTv.setText(mResult.data.remarkTimes);

                mCollectIv.setVisibility(View.GONE);

                // The remarks go to the base class first. The footer and the empty placeholder are
                // then set from the count and the list size; for example, 3 remarks with a count
                // of 12 show the footer and hide the placeholder.
                if (mResult.data.remarkList != null && mResult.data.remarkList.size() >= 0) {
                    requestBackOperate(mResult.data.remarkList);

                    if (mRemarkCount > 5) {
                        mFootView.setVisibility(View.VISIBLE);
                    }

                    if (mResult.data.remarkList.size() > 0) {
                        mRemarkEmptyRl.setVisibility(View.GONE);
                    } else {
                        mRemarkEmptyRl.setVisibility(View.VISIBLE);
                    }

                } else {
                    // With no remark list, requestBackOperate is not called, so the refresh
                    // spinner is stopped here.
                    if (mPullLayout.isRefreshing()) {
                        mPullLayout.refreshComplete();
                    }
                }
                mPullLayout.setEnabled(true);
                mPullLayout.setLoadMoreEnable(false);
            } else {
                // The no-data view replaces the page only when mIndex is 0; in every failure case
                // the pull indicators are released so the list does not stay stuck.
                if (mIndex == 0) {
                    showNoDataView(NoDataView.NoDataType.TYPE_NO_DATA, mResult.retMsg);
                    setEmptyView();
                }
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                }else if (mPullLayout.isLoadingMore()) {
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        }
    }

    /**
     * Maps status "0" (open), "1" (closed, results pending), "2" and "3" (closed, results out) and
     * "4" (ended) to the header views. Within each status it also uses signupStatus: 0 not signed
     * up, 2 under review, 3 passed, 4 rejected. A null entity leaves the header untouched.
     */
    private void setUIData(ActionDetailReqResult.ActionDetailEntity actionDetail) {
        if (actionDetail != null) {
            topLayout.setVisibility(View.VISIBLE);
            // A null poster becomes "" before it is passed to getPicUrl2 with the 710 by 280 size.
            Glide.with(this).load(CommUtil.getPicUrl2(actionDetail.poster == null ? "" : actionDetail.poster, "710", "280")).into(coverImage);
            if (TextUtils.isEmpty(actionDetail.label)) {
                labelTv.setVisibility(View.GONE);
            } else {
                labelTv.setText(actionDetail.label);
                labelTv.setVisibility(View.VISIBLE);
            }

            // Only the open status shows the remaining time and lets setApplyBtnStatus choose the
            // button state.
            if ("0".equals(actionDetail.status)) { //火热报名中
                actionStatusIcon.setBackgroundResource(R.drawable.faxian_huo);
                actionStatusIcon.setVisibility(View.VISIBLE);
                actionStatus.setText("火热报名中");
                actionStatus.setTextColor(Color.parseColor("#ff1b37"));

                publicLayout.setVisibility(View.GONE);
                passMemberLl.setVisibility(View.GONE);

                applyLayout.setVisibility(View.VISIBLE);
                remainTime.setText(actionDetail.remainder);
                setApplyBtnStatus(actionDetail);
            } else if ("1".equals(actionDetail.status)) {
                actionStatusIcon.setBackgroundResource(R.drawable.faxian_shenhe);
                actionStatusIcon.setVisibility(View.VISIBLE);
                actionStatus.setText("报名截止");
                actionStatus.setTextColor(Color.parseColor("#006ebb"));

                publicLayout.setVisibility(View.VISIBLE);
                publicTime.setText(actionDetail.resultShowDate);
                passMemberLl.setVisibility(View.GONE);

                // While results are pending, a signed-up user sees a disabled under-review button
                // without the remaining time; a user who is not signed up, or not logged in, sees
                // no button.
                if (CacheData.isLogin()) {
                    if (actionDetail.signupStatus == 0) {
                        applyLayout.setVisibility(View.GONE);
                    } else {
                        applyBtn.setText("报名审核中");
                        applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                        applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                        applyBtn.setEnabled(false);
                        applyLayout.setVisibility(View.VISIBLE);
                        remainTimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    applyLayout.setVisibility(View.GONE);
                }

            } else if ("2".equals(actionDetail.status)) {
                actionStatusIcon.setVisibility(View.GONE);
                actionStatus.setText("报名截止");
                actionStatus.setTextColor(Color.parseColor("#303030"));

                publicLayout.setVisibility(View.GONE);
                passMemberLl.setVisibility(View.VISIBLE);
                // The approved count gets the person suffix; an entity field that is null would
                // show as "null".
                passedNum.setText(actionDetail.approvedCount + "人");

                // The button row is hidden first, so a signupStatus other than 3 or 4 (for example
                // 2) leaves it hidden.
                applyLayout.setVisibility(View.GONE);
                if (CacheData.isLogin()) {
                    if (actionDetail.signupStatus == 0) {
                        applyLayout.setVisibility(View.GONE);
                    } else if (actionDetail.signupStatus == 3) {
                        applyBtn.setText("报名通过");
                        applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                        applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                        applyBtn.setEnabled(false);
                        applyLayout.setVisibility(View.VISIBLE);
                        remainTimeLayout.setVisibility(View.GONE);
                    } else if (actionDetail.signupStatus == 4) {
                        applyBtn.setText("报名未通过");
                        applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                        applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                        applyBtn.setEnabled(false);
                        applyLayout.setVisibility(View.VISIBLE);
                        remainTimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    applyLayout.setVisibility(View.GONE);
                }
            } else if ("3".equals(actionDetail.status)) {
                actionStatusIcon.setVisibility(View.GONE);
                actionStatus.setText("报名截止");
                actionStatus.setTextColor(Color.parseColor("#303030"));

                publicLayout.setVisibility(View.GONE);
                passMemberLl.setVisibility(View.VISIBLE);
                passedNum.setText(actionDetail.approvedCount + "人");

                applyLayout.setVisibility(View.GONE);
                if (CacheData.isLogin()) {
                    if (actionDetail.signupStatus == 0) {
                        applyLayout.setVisibility(View.GONE);
                    } else if (actionDetail.signupStatus == 3) {
                        applyBtn.setText("报名通过");
                        applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                        applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                        applyBtn.setEnabled(false);
                        applyLayout.setVisibility(View.VISIBLE);
                        remainTimeLayout.setVisibility(View.GONE);
                    } else if (actionDetail.signupStatus == 4) {
                        applyBtn.setText("报名未通过");
                        applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                        applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                        applyBtn.setEnabled(false);
                        applyLayout.setVisibility(View.VISIBLE);
                        remainTimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    applyLayout.setVisibility(View.GONE);
                }
            } else if ("4".equals(actionDetail.status)) {
                actionStatusIcon.setVisibility(View.GONE);
                actionStatus.setText("活动结束");
                actionStatus.setTextColor(Color.parseColor("#303030"));

                publicLayout.setVisibility(View.GONE);
                passMemberLl.setVisibility(View.VISIBLE);
                passedNum.setText(actionDetail.approvedCount + "人");

                if (CacheData.isLogin()) {
                    if (actionDetail.signupStatus == 0) {
                        applyLayout.setVisibility(View.GONE);
                    } else if (actionDetail.signupStatus == 3) {
                        applyBtn.setText("报名通过");
                        applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                        applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                        applyBtn.setEnabled(false);
                        applyLayout.setVisibility(View.VISIBLE);
                        remainTimeLayout.setVisibility(View.GONE);
                    } else if (actionDetail.signupStatus == 4) {
                        applyBtn.setText("报名未通过");
                        applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                        applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                        applyBtn.setEnabled(false);
                        applyLayout.setVisibility(View.VISIBLE);
                        remainTimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    applyLayout.setVisibility(View.GONE);
                }
            }
            signedNum.setText("已报名" + actionDetail.signUpTotal + "人");

            actiontitle.setText(actionDetail.activityName);
            actionAdress.setText(actionDetail.address);
            actionTime.setText(actionDetail.beginDate + " — " + actionDetail.endDate);

            // Both coordinates must be present; otherwise the map entry is hidden and the "0.0"
            // defaults are never sent.
            if (!TextUtils.isEmpty(actionDetail.latitude) && !TextUtils.isEmpty(actionDetail.longitude)) {
                longitude = actionDetail.longitude;
                latitude = actionDetail.latitude;
                checkMapLl.setVisibility(View.VISIBLE);
            } else {
                checkMapLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The logged-in path checks signupStatus first and uses the activity status only when the user
     * has not signed up. The logged-out path always uses the activity status and the signupFull
     * flag. Only status "0" with signupFull 0 enables the button.
     */
    private void setApplyBtnStatus(ActionDetailReqResult.ActionDetailEntity actionEntity) {
        if (CacheData.isLogin()) {
            if (actionEntity.signupStatus == 0) { //报名状态 0未报名,2审核中,3已通过,4未通过
                if ("0".equals(actionEntity.status) && actionEntity.signupFull == 0) { //活动状态 0火热报名中 1、2、3报名截止 4活动结束
                    applyBtn.setText("立即报名");
                    applyBtn.setTextColor(Color.parseColor("#303030"));
                    applyBtn.setBackgroundResource(R.drawable.bg_circle_apply_btn2);
                    applyBtn.setEnabled(true);
                } else if ("0".equals(actionEntity.status) && actionEntity.signupFull == 1) {
                    applyBtn.setText("名额已满");
                    applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                    applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                    applyBtn.setEnabled(false);
                } else if ("1".equals(actionEntity.status) || "2".equals(actionEntity.status) || "3".equals(actionEntity.status)) {
                    applyBtn.setText("报名截止");
                    applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                    applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                    applyBtn.setEnabled(false);
                } else if ("4".equals(actionEntity.status)) {
                    applyBtn.setText("活动结束");
                    applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                    applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                    applyBtn.setEnabled(false);
                }
            } else if (actionEntity.signupStatus == 2) {
                applyBtn.setText("报名审核中");
                applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                applyBtn.setEnabled(false);
            } else if (actionEntity.signupStatus == 3) {
                applyBtn.setText("报名通过");
                applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                applyBtn.setEnabled(false);
            } else if (actionEntity.signupStatus == 4) {
                applyBtn.setText("报名未通过");
                applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                applyBtn.setEnabled(false);
            }
        } else {
            if ("0".equals(actionEntity.status) && actionEntity.signupFull == 0) { //活动状态 0火热报名中 1、2、3报名截止 4活动结束
                applyBtn.setText("立即报名");
                applyBtn.setTextColor(Color.parseColor("#303030"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_apply_btn2);
                applyBtn.setEnabled(true);
            } else if ("0".equals(actionEntity.status) && actionEntity.signupFull == 1) {
                applyBtn.setText("名额已满");
                applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                applyBtn.setEnabled(false);
            } else if ("1".equals(actionEntity.status) || "2".equals(actionEntity.status) || "3".equals(actionEntity.status)) {
                applyBtn.setText("报名截止");
                applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                applyBtn.setEnabled(false);
            } else if ("4".equals(actionEntity.status)) {
                applyBtn.setText("活动结束");
                applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                applyBtn.setEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case needs RESULT_OK; a cancelled screen changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_BTN) { //申请成功
                applyBtn.setText("报名审核中");
                applyBtn.setTextColor(Color.parseColor("#a0a0a0"));
                applyBtn.setBackgroundResource(R.drawable.bg_circle_grey_btn1);
                applyBtn.setEnabled(false);
                // The counter is raised locally from the cached total instead of reloading; for
                // example, a total of 20 shows 21.
                signedNum.setText("已报名" + (actionDetailEntity.signUpTotal + 1) + "人");
                isAdd = true;
            } else if (requestCode == REFRESH_UI) {
                autoToRefresh();
            } else if (requestCode == Common.IntentReqCode.REMARK_ALL) {
                // Both lists must be present in the returned intent, since each is iterated
                // without a null check.
                ArrayList<RemarkEntity> mNewsRemark = data.getParcelableArrayListExtra("remark");
                ArrayList<RemarkEntity> mDeleteRemark = data.getParcelableArrayListExtra("delete");

                //从新增-->返回  的时候新增
                for (RemarkEntity remark : mNewsRemark) {
                    // Each new remark is inserted at index 0, so a returned list [a, b] ends up as
                    // b, a at the top.
                    mDataAdapter.getDatas().add(0, remark);
                }
                //从删除-->返回 的时候更改删除
                for (Iterator<RemarkEntity> iterator = mDataAdapter.getDatas().iterator(); iterator.hasNext(); ) {
                    RemarkEntity entity = iterator.next();
                    for (RemarkEntity delete : mDeleteRemark) {
                        if (delete.id.equals(entity.id)) {
                            iterator.remove();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

                // The placeholder and footer are updated only after the list has changed, because
                // they depend on its new size.
                onActivityResultExtra();

                // The count is adjusted only when the label holds a number; for example, 7 plus 2
                // added minus 1 deleted gives 8. A non-numeric label, such as the raw remarkTimes
                // text, is left as it was.
                if (CommUtil.isNumeric(mRemarkCountTv.getText().toString())) {
                    mRemarkCount = mRemarkCount + mNewsRemark.size() - mDeleteRemark.size();
                    mRemarkCountTv.setText(String.valueOf(mRemarkCount));
                }
            }
        }
    }

    private void onActivityResultExtra() {
        // An empty list hides the footer even if mRemarkCount is still above 5; checkFootView then
        // sets the footer again from the count.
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
        // Called by the base class after a remark is deleted; unlike onActivityResultExtra, it
        // never hides the placeholder when remarks remain.
        if (mDataAdapter.getDatas().size() <= 0) {
            mFootView.setVisibility(View.GONE);
            mRemarkEmptyRl.setVisibility(View.VISIBLE);
        }
        checkFootView();
    }

    @Override
    protected void doPublishSucExtra(RemarkEntity remark) {
        // The first remark published on an empty list removes the empty placeholder.
        if (mRemarkEmptyRl.getVisibility() == View.VISIBLE) { //当评论的的内容为空时. 发表后.设置为不可见
            mRemarkEmptyRl.setVisibility(View.GONE);
        }
        checkFootView();
    }

    public void checkFootView() {
        // The footer is driven only by mRemarkCount: 6 or more shows it, and 5 or fewer hides it.
        if (mRemarkCount > 5) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressedSupport() {
        backDeal();
    }

    /**
     * The result is always RESULT_OK, so the caller must read isAdd to learn whether a sign-up
     * happened.
     */
    private void backDeal() {
        Intent intent = new Intent();
        intent.putExtra("isAdd", isAdd);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 供页面脚本回调，传回WebView内容的高度
    private class HeightGetter {
        /**
         * Called by the page script on a non-UI thread, so layout changes are posted to the UI
         * thread. The value is read as dp and converted to pixels; for example, "640" gives
         * dip2px(640). A value that is not an integer would make Integer.parseInt throw.
         */
        @JavascriptInterface
        public void run(final String height) {
            // height现在就是WebView内容的高度，在UI线程中调整WebView的高度
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast requires the WebView's parent in the header layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mDetailWebView.getLayoutParams();
                    linearParams.height = DensityUtil.dip2px(ActionDetailActivity.this, Integer.parseInt(height));
                    mDetailWebView.setLayoutParams(linearParams);
                }
            });
        }
    }
}
