/*
 * Shows one match handed over by the caller. The screen has a header view, three tabs (赛况, 阵容, 分析)
 * built from the same MatchListResult, and a collect icon. initData builds everything from the
 * intent object, then asks for fresh detail when the network is up. resolveResultData copies the
 * reply fields into that same object and redraws the header and icon. The collect icon either
 * sends anonymous users to login or sends a collect or cancel request, and the reply updates
 * collectStatus. Back, by button or key, returns the possibly changed object and its list position
 * to the caller as the activity result.
 */
package com.mivaro.football.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.base.BaseViewPagerAdapter;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.param.CancelCollectParam;
import com.mivaro.football.entity.param.CollectParam;
import com.mivaro.football.entity.result.CollectResult;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.match.entity.QryMatchDetailParam;
import com.mivaro.football.match.entity.QryMatchDetailResult;
import com.mivaro.football.match.entity.QryMatchListResult;
import com.mivaro.football.match.fragment.MatchAnalyzeFragment;
import com.mivaro.football.match.fragment.MatchArrayFragment;
import com.mivaro.football.match.fragment.MatchListFragment;
import com.mivaro.football.match.fragment.MatchResultFragment;
import com.mivaro.football.utils.AnimUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.InitViewPager;
import com.mivaro.football.view.MatchDetailView;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：赛事详情
 */

public class MatchDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header view, redrawn from mMatchListResult each time that object is refreshed.
     */
    private MatchDetailView mMatchView;
    private TabLayout mTabLayout;
    private InitViewPager mViewPager;
    private List<BaseFragment> mBaseFragments = new ArrayList<>();
    private BaseViewPagerAdapter mAdapter;
    /**
     * The match from the intent, passed to each tab fragment, changed in place by
     * resolveResultData and handed back in doBack.
     */
    private QryMatchListResult.MatchListResult mMatchListResult;
    private String channelId;
    private LinearLayout mBtnBack;
    private ImageView mPiaoImg;
    /**
     * List position given by the caller (0 if absent), echoed back unchanged so the caller can
     * tell which entry this was.
     */
    private int mPosition;
    /**
     * Request code for the login screen that opens when a user who is not logged in taps the
     * collect icon.
     */
    private static final int REQUEST_CODE = 233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        mMatchView = (MatchDetailView) findViewById(R.id.match_detail_match_view);
        mViewPager = (InitViewPager) findViewById(R.id.match_detail_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.match_detail_tab);

        mBtnBack = (LinearLayout) findViewById(R.id.back_btn);
        mBtnBack.setOnClickListener(this);
        mPiaoImg = (ImageView) findViewById(R.id.match_detail_piao_icon);
        mPiaoImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Precondition: this extra must be present, since the lines below dereference
        // mMatchListResult without a null check.
        mMatchListResult = (QryMatchListResult.MatchListResult) getIntent().getSerializableExtra(QryMatchListResult.MatchListResult.class.getSimpleName());
        channelId = getIntent().getStringExtra(Channel.class.getSimpleName());
        mPosition = getIntent().getIntExtra("ARG_POSITION", 0);

        mBaseFragments.add(MatchResultFragment.newInstance(mMatchListResult).setFragmentTag("赛况"));
        mBaseFragments.add(MatchArrayFragment.newInstance(mMatchListResult).setFragmentTag("阵容"));
        mBaseFragments.add(MatchAnalyzeFragment.newInstance(mMatchListResult).setFragmentTag("分析"));

        mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mBaseFragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        initTabIndicator(mTabLayout, mAdapter);
        // A limit equal to the page count (3) keeps every tab alive once it has been created.
        mViewPager.setOffscreenPageLimit(mBaseFragments.size());
        // Status "0" opens the analysis tab at index 2, while any other status, including null,
        // opens the first tab.
        mViewPager.setCurrentItem("0".equals(mMatchListResult.status) ? 2 : 0);

        mMatchView.setViewByData(mMatchListResult, channelId, false);
        // collectStatus "1" means collected and shows the filled icon; any other value shows the
        // white outline.
        mPiaoImg.setImageResource("1".equals(mMatchListResult.collectStatus) ? R.drawable.shoucan_pre : R.mipmap.ic_collect_white);

        // Without a network the screen shows only the data passed in the intent.
        if (NetUtils.isNetWorkAvailable(this)) {
            loadMatchDetail();
        }
    }

    /**
     * Queries detail by match id; resolveResultData handles the QryMatchDetailResult branch.
     */
    private void loadMatchDetail() {
        QryMatchDetailParam matchDetailParam = new QryMatchDetailParam();
        matchDetailParam.matchId = mMatchListResult.id;
        taskDataParam(matchDetailParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                doBack();
                break;
            case R.id.match_detail_piao_icon:
                // Anonymous users are sent to login and no collect request is made.
                if (!CacheData.isLogin()) {
                    Intent intent = new Intent(MatchDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    if (mMatchListResult != null) {
                        if ("1".equals(mMatchListResult.collectStatus)) {
                            // The animation shows the toggled state at once; resolveResultData
                            // later sets the icon again from collectStatus, so a failed request
                            // reverts it.
                            AnimUtil.scaleAnim(1.0F, 1.4F, mPiaoImg, R.mipmap.ic_collect_white);
                            ArrayList<String> mIds = new ArrayList<String>();
                            // Cancel takes a list of collect ids, here only the one held on the
                            // match, which comes from the intent or the last detail or collect
                            // reply.
                            mIds.add(mMatchListResult.collectId);

                            CancelCollectParam param = new CancelCollectParam();
                            param.ids = mIds;
                            taskDataParams(param);
                        } else {
                            AnimUtil.scaleAnim(1.0F, 1.4F, mPiaoImg, R.drawable.shoucan_pre);

                            CollectParam param = new CollectParam();
                            param.targetId = mMatchListResult.id;
                            param.targetType = "1";
                            taskDataParams(param);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns the match under MatchListFragment's simple name, not the key it was read with,
     * together with the original position, then finishes.
     */
    private void doBack() {
        Intent intent = new Intent();
        intent.putExtra(MatchListFragment.class.getSimpleName(), mMatchListResult);
        intent.putExtra("ARG_POSITION", mPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof QryMatchDetailResult) {
            QryMatchDetailResult qryMatchDetailResult = (QryMatchDetailResult) result;
            if ("0".equals(qryMatchDetailResult.retCode)) {
                // Only these six fields are refreshed; all other fields keep the values from the
                // intent.
                mMatchListResult.field = qryMatchDetailResult.data.field;
                mMatchListResult.matchDate = qryMatchDetailResult.data.matchDate;
                mMatchListResult.status = qryMatchDetailResult.data.status;
                mMatchListResult.collectStatus = qryMatchDetailResult.data.collectStatus;
                mMatchListResult.collectId = qryMatchDetailResult.data.collectId;
                mMatchListResult.teamList = qryMatchDetailResult.data.teamList;
                mMatchView.setViewByData(mMatchListResult, channelId, false);
                mPiaoImg.setImageResource("1".equals(mMatchListResult.collectStatus) ? R.drawable.shoucan_pre : R.mipmap.ic_collect_white);
            }
        } else if (result instanceof CollectResult) {
            CollectResult collectResult = (CollectResult) result;
            if ("0".equals(collectResult.retCode)) {
                mMatchListResult.collectStatus = "1";
                // The new collectId is stored only when the reply carries data, and a later cancel
                // sends whatever id is held.
                if (null != collectResult.data) {
                    mMatchListResult.collectId = collectResult.data.id;
                }
                mPiaoImg.setImageResource("1".equals(mMatchListResult.collectStatus) ? R.drawable.shoucan_pre : R.mipmap.ic_collect_white);
                ToastUtil.displayToast(getString(R.string.__match_mark_success));
                HandleManager.NotifyHandler.notifyByMsgType(mMatchListResult, Common.MATCH_MARK_SUCCESS, null);
            } else {
                // collectStatus is unchanged here, so this undoes the icon the animation showed.
                mPiaoImg.setImageResource("1".equals(mMatchListResult.collectStatus) ? R.drawable.shoucan_pre : R.mipmap.ic_collect_white);
                ToastUtil.displayToast(getString(R.string.__match_mark_fail));
            }
        } else if (result instanceof BaseResult) {
            // Any other BaseResult is treated as the reply to a cancel, and success marks the
            // match as not collected.
            if ("0".equals(((BaseResult) result).retCode)) {
                mMatchListResult.collectStatus = "0";
                mPiaoImg.setImageResource("1".equals(mMatchListResult.collectStatus) ? R.drawable.shoucan_pre : R.mipmap.ic_collect_white);
                // The same message type is sent after a successful collect and after a successful
                // cancel.
                HandleManager.NotifyHandler.notifyByMsgType(mMatchListResult, Common.MATCH_MARK_SUCCESS, null);
            } else {
                mPiaoImg.setImageResource("1".equals(mMatchListResult.collectStatus) ? R.drawable.shoucan_pre : R.mipmap.ic_collect_white);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns the result through doBack before the default key handling runs.
                doBack();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
