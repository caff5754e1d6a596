/*
 * Shows one channel as three tabs: info, match list and data. The channel can be switched from a
 * popup opened by tapping the title. initData reads the channel list and the current channel from
 * the intent, sets up the title arrow and builds the pager once. When a channel is picked in the
 * popup, onItemClick hands it to the existing fragments instead of building new ones. While the
 * popup is open, the title arrow points up and the window is dimmed; dismissing it undoes both.
 */
package com.mivaro.football.match.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.base.BaseViewPagerAdapter;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.logic.home.fragment.MatchInfoFragment;
import com.mivaro.football.match.fragment.MatchDataFragment;
import com.mivaro.football.match.fragment.MatchListFragment;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.view.MatchChannelPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：赛事列表
 */

public class MatchListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Channels offered in the popup; onItemClick uses the clicked row index directly as an index
     * into this list.
     */
    private List<Channel> mChannels;
    /**
     * Current channel, replaced on each popup pick and read by setViewPagerData for the fragments
     * and the title.
     */
    private Channel mChannel;
    /**
     * Each key is a single bit, so OR-ing them gives distinct values, e.g. KEY_AFC | KEY_SUPER =
     * 5.
     */
    public static final int KEY_AFC = 0x01;//亚足联
    public static final int KEY_ASSOCIAT = 0x02;//协会赛
    public static final int KEY_SUPER = 0x04;//超级联赛
    private BaseViewPagerAdapter mAdapter;
    private MatchChannelPopupWindow mPopupWindow;
    private Drawable mDrawArrowDown;
    private Drawable mDrawArrowUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);
    }

    @Override
    public void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.match_list_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTopBarView.getTitleTxt().setOnClickListener(mClickListener);
    }

    @Override
    public void initData() {
        mChannels = getIntent().getParcelableArrayListExtra(Channel.class.getSimpleName());
        mChannel = getIntent().getParcelableExtra(MatchListActivity.class.getSimpleName());
        mDrawArrowDown = getResources().getDrawable(R.drawable.channel_arrow_down);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // before the arrow is attached.
        mDrawArrowDown.setBounds(0, 0, mDrawArrowDown.getMinimumWidth(), mDrawArrowDown.getMinimumHeight());
        mDrawArrowUp = getResources().getDrawable(R.drawable.channel_arrow_up);
        mDrawArrowUp.setBounds(0, 0, mDrawArrowUp.getIntrinsicWidth(), mDrawArrowUp.getMinimumHeight());
        mTopBarView.getTitleTxt().setCompoundDrawables(null, null, mDrawArrowDown, null);
        setViewPagerData();
    }

    private void setViewPagerData() {
        // Clearing first keeps a rebuild from adding a second set of tabs.
        mFragmentList.clear();
        mFragmentList.add(MatchInfoFragment.newInstance(mChannel.id).setFragmentTag(getString(R.string.__match_info)));
        mFragmentList.add(MatchListFragment.newInstance(mChannel.id, "").setFragmentTag(getString(R.string.__match_list)));
        mFragmentList.add(MatchDataFragment.newInstance(mChannel).setFragmentTag(getString(R.string.__match_data)));

        mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 3, the page count, keeps every fragment alive, so onItemClick can update each
        // one in place.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mTabLayout.setupWithViewPager(mViewPager);
        initTabIndicator(mTabLayout, mAdapter);
        // Index 1 is the match list tab, so the screen opens there rather than on info.
        mViewPager.setCurrentItem(1);
        setTitle(mChannel.name);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTopBarView.getTitleTxt().setCompoundDrawables(null, null, mDrawArrowUp, null);
            // The popup lists mChannels and reports clicks to this activity's onItemClick.
            MatchChannelPopupWindow popupWindow = new MatchChannelPopupWindow(MatchListActivity.this, mChannels, MatchListActivity.this);
            popupWindow.showAsDropDown(mTopBarView, 0, 0);
            // Kept in a field so onItemClick can dismiss the popup that is showing.
            mPopupWindow = popupWindow;
            mPopupWindow.setOnDismissListener(mOnDismissListener);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Dims the whole window to half opacity while the popup is up; onDismiss restores 1.0.
            layoutParams.alpha = 0.5f;
            getWindow().setAttributes(layoutParams);
        }
    };

    PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            mTopBarView.getTitleTxt().setCompoundDrawables(null, null, mDrawArrowDown, null);
            // Opacity is restored only when AndroidLifecycleUtils.canLoadImage accepts this
            // activity.
            if (AndroidLifecycleUtils.canLoadImage(MatchListActivity.this)) {
                DeviceUtil.setBackgroundAlpha(MatchListActivity.this, 1.0f);
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // This is only reached from the popup, so mPopupWindow has already been set.
        mPopupWindow.dismiss();
        mChannel = mChannels.get(i);
        setTitle(mChannel.name);
        // Each fragment type gets the new channel through its own setter, and MatchDataFragment
        // keeps its current index.
        for (int j = 0; j < mFragmentList.size(); j++) {
            BaseFragment baseFragment = mFragmentList.get(j);
            if (baseFragment instanceof MatchDataFragment) {
                MatchDataFragment matchDataFragment = (MatchDataFragment) baseFragment;
                matchDataFragment.setChannel(mChannel, matchDataFragment.getIndex());
            } else if (baseFragment instanceof MatchListFragment) {
                MatchListFragment matchListFragment = (MatchListFragment) baseFragment;
                matchListFragment.setChannel(mChannel);
            } else if (baseFragment instanceof MatchInfoFragment) {
                MatchInfoFragment matchInfoFragment = (MatchInfoFragment) baseFragment;
                matchInfoFragment.setChannel(mChannel);
            }
        }
    }
}
