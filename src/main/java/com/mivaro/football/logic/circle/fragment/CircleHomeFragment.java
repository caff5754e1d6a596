/*
 * Hosts two tabs, circles and hot posts, in a ViewPager tied to a TabLayout. It creates one
 * CircleFragment and one PostsHotFragment and hands them to CircleHomeAdapter with the tab titles.
 * Each tab gets a custom view from the adapter, and setTabStyle enlarges the selected tab's label.
 * Detail and login results that reach this fragment are passed to the circles tab.
 */
package com.mivaro.football.logic.circle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.circle.adapter.CircleHomeAdapter;
import com.mivaro.football.utils.StatisticsUtil;

/**
 * 功能：圈子&热帖
 */

public class CircleHomeFragment extends BaseFragment {
    private TabLayout mTab;
    private ViewPager mPager;
    private String[] tabNames; //标签名称
    private CircleHomeAdapter mCircleHomeAdapter;//标签页适配器
    /**
     * Index 0 is the CircleFragment that onActivityResult forwards to; the order must match
     * tabNames.
     */
    private Fragment[] mFragments; //圈子fragment

    public static CircleHomeFragment newInstance() {
        Bundle args = new Bundle();
        CircleHomeFragment fragment = new CircleHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 功能：绑定布局
     *
     * @return：布局
     */
    @Override
    protected int bindLayout() {
        return R.layout.fragment_circle_home;
    }

    /**
     * 功能：初始化控件
     */
    @Override
    protected void initView(View view) {
        mTab = view.findViewById(R.id.tab);
        mPager = view.findViewById(R.id.pager);
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        tabNames = new String[]{"圈子", "热帖"};
        mFragments = new Fragment[]{CircleFragment.newInstance(),
                PostsHotFragment.newInstance()};
        mCircleHomeAdapter = new CircleHomeAdapter(getActivity(), getChildFragmentManager(), tabNames, mFragments);
        //为ViewPager配置适配器
        mPager.setAdapter(mCircleHomeAdapter);
        //给ViewPager设置绑定对应的TabLayout
        mTab.setupWithViewPager(mPager);
        //自定义TabLayout
        for (int i = 0; i < mTab.getTabCount(); i++) {
            TabLayout.Tab tab = mTab.getTabAt(i);
            tab.setCustomView(mCircleHomeAdapter.getTabView(i));
        }
        // The first tab starts styled as selected, since the listener fires only on later changes.
        if (mTab.getTabCount() > 0) {
            setTabStyle(mTab.getTabAt(0));
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                //统计
                Logger.d(String.format("10300%s", tab.getPosition() + 1));
                // Event code is "10300" plus the 1-based tab number, e.g. the second tab gives
                // "103002".
                StatisticsUtil.setClickEvent(String.format("10300%s", tab.getPosition() + 1));
                setTabStyle(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtra() {

    }

    /**
     * 功能：设置ViewPager标签字体大小
     */
    private void setTabStyle(TabLayout.Tab tab) {
        for (int i = 0; i < tabNames.length; i++) {
            TabLayout.Tab tabItem = mTab.getTabAt(i);
            View tabView = tabItem.getCustomView();
            TextView text = tabView.findViewById(R.id.tab_name);
            text.setTextSize(16);
            text.setTextColor(getResources().getColor(R.color.tab_unselected));
        }
        View sView = tab.getCustomView();
        TextView sText = sView.findViewById(R.id.tab_name);
        sText.setTextSize(18);
        sText.setTextColor(Color.WHITE);
    }

    /**
     * Activity返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Common.IntentReqCode.CIRCLE_DETAIL) {
                if (mFragments != null && mFragments.length > 0) {
                    mFragments[0].onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == Common.DO_LOGIN) {
                if (mFragments != null && mFragments.length > 0) {
                    mFragments[0].onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
