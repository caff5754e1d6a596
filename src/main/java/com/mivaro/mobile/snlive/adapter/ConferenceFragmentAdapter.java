/*
 * Backs a fragment pager with two parallel lists: the fragment at an index is that tab's page, and
 * the string at the same index is its title. The lists are kept by reference, so the title list
 * must be at least as long as the fragment list.
 */
package com.mivaro.mobile.snlive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivaro.mobile.snlive.fragment.BaseFragment;

import java.util.List;

/**
 * 图文直播间标签页Adapter类
 * One tab per fragment, titled by the title at the same index.
 */
public class ConferenceFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragmentList;
    private List<String> mTitleList;

    public ConferenceFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> titleList) {
        super(fm);
        mFragmentList = fragmentList;
        mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when its fragment manager has no fragment for
        // that position yet.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the title at the same index, so a shorter title list throws for the tabs that have
        // no title.
        return mTitleList.get(position);
    }
}
