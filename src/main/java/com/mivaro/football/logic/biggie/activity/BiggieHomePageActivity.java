/*
 * Profile page for one featured user, identified by the number extra set by the list screen.
 * initData requests the user's info, and resolveResultData fills the header from it. initExtra
 * builds two tabbed fragments for the same user, a trend list and a media list. An AppBarLayout
 * offset listener, attached only between onResume and onPause, enables the current fragment's
 * pull-to-refresh while the header is fully expanded and shows the title once the header has
 * collapsed far enough.
 */
package com.mivaro.football.logic.biggie.activity;

import android.content.Intent;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.biggie.adapter.BiggieHomePageAdapter;
import com.mivaro.football.logic.biggie.entity.param.BiggieInfoParam;
import com.mivaro.football.logic.biggie.entity.result.BiggieInfoResult;
import com.mivaro.football.logic.biggie.fragment.BiggieMediaFragment;
import com.mivaro.football.logic.biggie.fragment.BiggieTrendFragment;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DensityUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.UserPhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * For Biggie Home Page
 */
public class BiggieHomePageActivity extends BaseNmActivity implements AppBarLayout.OnOffsetChangedListener {
    private ViewPager mPager;
    private TabLayout mTab;
    private BiggieHomePageAdapter mBiggieHomePageAdapter;
    /**
     * Labels in tab order; setTabStyle walks this array, so its length must not exceed the number
     * of tabs.
     */
    private String[] tabNames;
    /**
     * Position 0 is the trend fragment and position 1 the media fragment; onOffsetChanged and
     * onActivityResult depend on that order.
     */
    private List<BaseRvLazyFragment> mFragments = new ArrayList<>();
    private AppBarLayout mAppBarLayout;
    private UserPhotoView mBiggiePv;
    private TextView mBiggieNameTv;//名字
    private TextView mBiggieSignTv;//签名
    private TextView mBiggieVerifyTv;//认证
    private CollapsingToolbarLayout mCTopbar;
    private ImageView mVipIv;
    /**
     * Read from the intent in initData and passed to both fragments in initExtra, so initData must
     * run first or the fragments receive null.
     */
    private String mCustNumber;

    @Override
    protected int bindLayout() {
        return R.layout.activity_biggie_homepage;
    }

    @Override
    protected void initView() {
        // make title background transparent
        mTopBarView.setBackground(R.color.transparent);
        mCTopbar = (CollapsingToolbarLayout) findViewById(R.id.top_bar);
        mAppBarLayout  = (AppBarLayout) findViewById(R.id.appbar_layout);
        mTab = (TabLayout) findViewById(R.id.tab);
        mPager = (ViewPager) findViewById(R.id.pager);
        mBiggiePv = (UserPhotoView) findViewById(R.id.biggie_pv);
        mBiggieNameTv = (TextView) findViewById(R.id.biggie_name_tv);
        mBiggieSignTv = (TextView) findViewById(R.id.biggie_sign_tv);
        mBiggieVerifyTv = (TextView) findViewById(R.id.biggie_verify_tv);
        mVipIv = (ImageView) findViewById(R.id.user_vip_flag2);
    }

    @Override
    protected void initData() {
        mCustNumber = getIntent().getStringExtra("number");
        BiggieInfoParam mParam = new BiggieInfoParam();
        mParam.custNo = mCustNumber;
        // get biggie's info
        taskDataParam(mParam);
    }

    @Override
    protected void initExtra() {
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        tabNames = new String[] {"全部", "图片视频" };
        mFragments.add(BiggieTrendFragment.newInstance(mCustNumber));
        mFragments.add(BiggieMediaFragment.newInstance(mCustNumber));
        mBiggieHomePageAdapter = new BiggieHomePageAdapter(this, getSupportFragmentManager(), tabNames, mFragments);
        mPager.setAdapter(mBiggieHomePageAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are applied
        // only after this call.
        mTab.setupWithViewPager(mPager);
        // set tabs style
        for (int i = 0; i < mTab.getTabCount(); i++) {
            TabLayout.Tab tab = mTab.getTabAt(i);
            // setTabStyle later looks up tab_name and tab_bottom_vi inside this view, so the
            // adapter's tab view must contain both.
            tab.setCustomView(mBiggieHomePageAdapter.getTabView(i));

        }
        // The listener below is added after tab 0 is already selected, so the first tab is
        // highlighted by hand.
        if (mTab.getTabCount() > 0) {
            setTabStyle(mTab.getTabAt(0));
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Unselect needs no handler because setTabStyle resets every tab before it
                // highlights the chosen one.
                setTabStyle(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mCTopbar.setBackgroundResource(R.drawable.bg05);
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result instanceof BiggieInfoResult) {
            BiggieInfoResult r = (BiggieInfoResult) result;
            // Only retCode "0" updates the header; a null userInfo on success leaves the header as
            // laid out.
            if ("0".equals(r.retCode)) {
                if (r.data.userInfo != null) {
                    mTopBarView.setTitle(r.data.userInfo.nick);
                    mBiggiePv.mFlagImg.setVisibility(View.VISIBLE);
                    // The VIP icon is hidden first and shown only when isVIP is exactly "1", so
                    // any other value keeps it hidden.
                    mVipIv.setVisibility(View.GONE);
                    if ("1".equals(r.data.userInfo.isVIP)) {
                        mVipIv.setVisibility(View.VISIBLE);
                    }
                    // Glide loads the face picture through CommUtil.getPicUrl, showing the default
                    // avatar while it loads and skipping any transition animation.
                    Glide.with(this).load(CommUtil.getPicUrl(r.data.userInfo.face, "80")).dontAnimate().placeholder(R.drawable.my_touxiang_icon).into(mBiggiePv.mPhotoImg);
                    mBiggieNameTv.setText(r.data.userInfo.nick);
                    // set signature
                    if (r.data.userInfo.desc != null && !TextUtils.isEmpty(r.data.userInfo.desc)) {
                        // The signature row is shown only when desc is non-empty; otherwise it is
                        // removed from the layout.
                        mBiggieSignTv.setVisibility(View.VISIBLE);
                        mBiggieSignTv.setText(r.data.userInfo.desc);
                    } else {
                        mBiggieSignTv.setVisibility(View.GONE);
                    }
                    // set big name verify
                    if (r.data.userInfo.signature != null && !TextUtils.isEmpty(r.data.userInfo.signature)) {
                        mBiggieVerifyTv.setVisibility(View.VISIBLE);
                        mBiggieVerifyTv.setText("大咖认证：" + r.data.userInfo.signature);
                    } else {
                        mBiggieVerifyTv.setVisibility(View.GONE);
                    }
                }
            } else {
                ToastUtil.displayToast(r.retMsg);
            }
        }
    }

    /**
     * Resets every tab to the default title color with its underline hidden, then marks the given
     * tab with the blue color and a visible underline. The text size is 16 in both states, so only
     * color and underline show the selection.
     */
    private void setTabStyle(final TabLayout.Tab tab) {
        for (int i = 0; i < tabNames.length; i++) {
            TabLayout.Tab t = mTab.getTabAt(i);
            View v = t.getCustomView();
            TextView text = (TextView) v.findViewById(R.id.tab_name);
            View bottom = v.findViewById(R.id.tab_bottom_vi);
            text.setTextSize(16);
            text.setTextColor(getResources().getColor(R.color.color_info_title));
            bottom.setVisibility(View.INVISIBLE);
        }
        View sView = tab.getCustomView();
        TextView sText = (TextView) sView.findViewById(R.id.tab_name);
        View sBottom = sView.findViewById(R.id.tab_bottom_vi);
        sBottom.setVisibility(View.VISIBLE);
        sText.setTextSize(16);
        sText.setTextColor(getResources().getColor(R.color.common_blue));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // allow pull-to-refresh only when the header is fully expanded
        if (mPager.getCurrentItem() == 0) {
            // verticalOffset is 0 when the header is expanded and negative as it collapses. Only
            // the visible page is updated, so the other page keeps the state it had when last
            // shown.
            mFragments.get(0).getPullLayout().setEnabled(verticalOffset == 0);
        } else if (mPager.getCurrentItem() == 1) {
            mFragments.get(1).getPullLayout().setEnabled(verticalOffset == 0);
        }
        // The title stays hidden until the header has scrolled up more than 120 dp. If that
        // converts to 240 px, an offset of -100 hides the title and -300 shows it.
        if (verticalOffset > -DensityUtil.dip2px(this, 120)) {
            mTopBarView.getTitleTxt().setVisibility(View.GONE);
        } else {
            mTopBarView.getTitleTxt().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful trend-detail results are handled, and they reach the trend fragment only
        // when both fragments exist.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Common.IntentReqCode.TREND_DETAIL:
                    if (mFragments != null && mFragments.size() == 2) {
                        mFragments.get(0).onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added here and removed in onPause, so it is not added twice and gets no
        // offsets while the activity is paused.
        mAppBarLayout.addOnOffsetChangedListener(BiggieHomePageActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(BiggieHomePageActivity.this);
    }
}
