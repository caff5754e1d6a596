/*
 * Hosts two tabs in a ViewPager, the session list and the contact list, linked to a TabLayout with
 * custom tab views. Tab titles come from FragmentAdapter in the same order the fragments are
 * added, and setTabStyle enlarges and whitens the chosen tab while resetting the others. Selecting
 * a tab also records a click event. The contact-search icon shows only when a client user id is
 * cached, and handler message 1 reveals it later. Message 1064 opens the dialog popup only while
 * this activity is in front.
 */
package com.mivaro.football.IM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.football.R;
import com.mivaro.football.base.IMBaseActivity;
import com.mivaro.football.base.IMBaseFragment;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.mobile.im.CacheData;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息主界面.分为消息列表和联系人列表
 */
public class MessageActivity extends IMBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<IMBaseFragment> mFragments = new ArrayList<>();

    private ImageView mSelectContactIcon;

    private FragmentAdapter mAdapter;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_msg_list);
        mViewPager = (ViewPager) findViewById(R.id.child_viewpager);
        // Order matters: index 0 must be the session list and index 1 the contacts, to match the
        // titles FragmentAdapter adds.
        mFragments.add(SessionListFragment.newInstance());
        // A null contact puts ContactFragment in browsing mode, where a tap opens the contact's
        // card.
        mFragments.add(ContactFragment.newInstance(null));
        mAdapter = new FragmentAdapter(this,getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

        mTabLayout = (TabLayout) findViewById(R.id.message_tab);

        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tabs are created from the adapter here, so custom views can be attached only after this
        // call.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(this);

        mSelectContactIcon = (ImageView) findViewById(R.id.msg_select_contact);
        mSelectContactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.setClickEvent("105304");
                Intent intent = new Intent(MessageActivity.this, SearchContactActivity.class);
                startActivity(intent);
            }
        });
        mSelectContactIcon.setVisibility(TextUtils.isEmpty(CacheData.getClientUserId()) ? View.GONE : View.VISIBLE);

        // Gives each tab an inflated title view; setTabStyle later looks up view_tab_name inside
        // these views.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(mAdapter.getTabView(i));
        }
        // The selection listener is added below, after tab 0 is already selected, so tab 0 is
        // styled by hand here.
        if (mTabLayout.getTabCount() > 0) {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            setTabStyle(tab);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The event code is 10300 followed by the one-based tab position: tab 0 gives
                // 103001 and tab 1 gives 103002.
                Logger.d(String.format("10300%s", tab.getPosition()+1 ));
                StatisticsUtil.setClickEvent(String.format("10300%s", tab.getPosition()+1 ));
                //设置tab标题样式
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

    /**
     * Resets every tab to 16sp in the unselected colour, then sets the given tab to 18sp opaque
     * white. It relies on one tab per fragment and on the custom views set in onCreate.
     */
    private void setTabStyle(TabLayout.Tab tab) {
        for (int i = 0; i < mFragments.size(); i++) {
            TabLayout.Tab t = mTabLayout.getTabAt(i);
            View v = t.getCustomView();
            TextView text = (TextView) v.findViewById(R.id.view_tab_name);
            text.setTextSize(16.0f);
            text.setTextColor(getResources().getColor(R.color.tab_unselected));
        }
        View sView = tab.getCustomView();
        TextView sText = (TextView) sView.findViewById(R.id.view_tab_name);
        sText.setTextSize(18.0f);
        sText.setTextColor(0xffffffff);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mSelectContactIcon.setVisibility(View.VISIBLE);
                break;
            case 1064:
                Activity activity = mActivityManager.currentActivity();
                //当前前端activity就是通知的activity
                if (activity.getClass().getSimpleName().equals(MessageActivity.class.getSimpleName())) {
                    showDialogPopupWindow();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Serves the fragment list by index and pairs it with exactly two fixed titles, so the list
     * passed in must hold at most two fragments.
     */
    public static class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<IMBaseFragment> mList;
        private Context mContext;
        private List<String> mTitles = new ArrayList<>();

        public FragmentAdapter(Context context,FragmentManager fm, List<IMBaseFragment> list) {
            super(fm);
            this.mList = list;
            mContext = context;
            mTitles.add(context.getString(R.string.__IM_messge_title));
            mTitles.add(context.getString(R.string.__IM_contact_title));
        }

        @Override
        public Fragment getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        /**
         * Inflates a fresh view with no parent on each call, holding only the title for that
         * position.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_view, null);
            TextView tv = (TextView) view.findViewById(R.id.view_tab_name);
            tv.setText(mTitles.get(position));
            return view;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
