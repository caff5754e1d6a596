package com.mivaro.mobile.snlive.adapter;

import android.view.View;

import java.util.List;

/**
 * 横屏页面Adapter类
 * One page per view of the list, in list order (the live room's pager adapter).
 */
public class SNLandViewPagerAdapter extends SNLivewViewpagerAdapter {

    public SNLandViewPagerAdapter(List<View> viewList) {
        super(viewList);
    }
}
