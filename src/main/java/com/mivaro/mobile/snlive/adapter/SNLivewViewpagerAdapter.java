/*
 * Backs a pager with ready-made views. Each page object is the view itself: instantiateItem adds
 * it to the pager and destroyItem removes it, which is why isViewFromObject compares by identity.
 */
package com.mivaro.mobile.snlive.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 直播间页面Adapter类
 * One page per view of the list, in list order.
 */
public class SNLivewViewpagerAdapter extends PagerAdapter {

    /**
     * The list is kept by reference; if the caller changes it, the pager needs
     * notifyDataSetChanged to see the change.
     */
    private List<View> mViewList;

    public SNLivewViewpagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can have only one parent, so the pager must remove a page before that view is
        // added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
