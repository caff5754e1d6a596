/*
 * Pager adapter for the circle home screen that pairs each tab title with the fragment at the same
 * position. The page count comes from the title array, so the fragment array needs at least as
 * many entries. getTabView builds the custom tab views, using the circle tab layout for position 0
 * and the hot-posts layout for any other position.
 */
package com.mivaro.football.logic.circle.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.football.R;

public class CircleHomeAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private String mTab[];
    private Fragment mFragments[];

    public CircleHomeAdapter(Context context, FragmentManager fm, String[] mTab, Fragment[] mFragments) {
        super(fm);
        mContext = context;
        this.mTab = mTab;
        this.mFragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    /**
     * Inflated with no parent. Both layouts must contain a TextView with id tab_name, which
     * receives the title.
     */
    public View getTabView(int position) {
        View view = null;
        // 圈子Tab
        if (position == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_circle, null);
        } else {
            // 热门帖子Tab
            view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_posts_hot, null);
        }
        TextView tab_name = (TextView) view.findViewById(R.id.tab_name);
        tab_name.setText(mTab[position]);
        return view;
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
