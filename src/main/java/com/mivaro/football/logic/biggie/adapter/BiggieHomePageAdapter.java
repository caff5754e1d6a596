/*
 * Pager adapter pairing a fixed list of fragments with tab titles by position. The page count
 * comes from the fragment list, so tabNames needs at least as many entries. getTabView builds a
 * custom tab view showing the same title.
 */
package com.mivaro.football.logic.biggie.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;

import java.util.List;

/**
 * 大咖主页的Tab页：标题与页面一一对应
 */
public class BiggieHomePageAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private String[] mTabNames;
    private List<BaseRvLazyFragment> mFragments;

    public BiggieHomePageAdapter(Context context, FragmentManager fm, String[] tabNames, List<BaseRvLazyFragment> fragments) {
        super(fm);
        mContext = context;
        mTabNames = tabNames;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment for a position is not already in
        // the FragmentManager, so each instance in the list is handed out once and then reused.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabNames[position];
    }

    /**
     * Tab的自定义布局：标题 tab_name，选中下划线 tab_bottom_vi
     */
    public View getTabView(int position) {
        // Inflated without a parent, so the XML root's layout params are dropped; only the title
        // is set here, and the underline view is left as inflated.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_biggie, null);
        TextView tabName = (TextView) view.findViewById(R.id.tab_name);
        tabName.setText(mTabNames[position]);
        return view;
    }
}
