/*
 * Keeps the selected index of a plain text indicator. It is set by setStartPager and by
 * onTabSelected, and the unselect and cursor callbacks do nothing. Each default settings request
 * builds a new Decorators.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 文字指示器
 */
public class TitleIndicator extends BaseIndicator<Decorators> {
    /**
     * Holds -1 before any page is set.
     */
    private int mSelectedTab = -1; // 选中的tab

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }

    @Override
    protected void setStartPager(int pager) {
        mSelectedTab = pager;
    }

    @Override
    public void onTabSelected(int index) {
        mSelectedTab = index;
    }

    @Override
    public void onTabUnSelected(int index) {
    }

    @Override
    public void onCursorChanged(int pre, int cur) {
    }
}
