/*
 * Holds the one current index shared by an indicator and a switcher. createTabsSwitcher wires both
 * to the mediator, gives the indicator its start page and then runs onTabChanged, so the first
 * change has pre -1. onTabChanged updates both the indicator and the switcher. onPageChanged
 * updates only the indicator.
 */
package com.mivaro.service.ebuy.view.tabswitcher.base;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 指示器和切换器的联系者: a tab chosen on the indicator switches the page, a page changed on the
 * switcher moves the indicator.
 */
public class TabsSwitcherMediator implements OnPageChangedCallback {
    private BaseIndicator<? extends Decorators> mIndicator;
    private BaseSwitcher<? extends OnPageChangedCallback> mSwitcher;
    /**
     * Stays -1 until the first change, and is passed as pre then.
     */
    private int mCurrent = -1;

    private TabsSwitcherMediator(BaseIndicator<? extends Decorators> indicator,
                                 BaseSwitcher<? extends OnPageChangedCallback> switcher) {
        mIndicator = indicator;
        mSwitcher = switcher;
    }

    public static TabsSwitcherMediator createTabsSwitcher(BaseIndicator<? extends Decorators> indicator,
                                                          BaseSwitcher<? extends OnPageChangedCallback> switcher,
                                                          int startPager) {
        TabsSwitcherMediator mediator = new TabsSwitcherMediator(indicator, switcher);
        indicator.setTabsMediator(mediator);
        switcher.setTabsMediator(mediator);
        indicator.setStartPager(startPager);
        // e.g. startPager 2 gives updateTab(-1, 2), updateCursor(-1, 2) and switchPager(-1, 2); a
        // startPager of -1 changes nothing.
        mediator.onTabChanged(startPager);
        return mediator;
    }

    /**
     * tab被点击: 指示器更新tab和cursor, 切换器切到对应页面. The current tab again changes
     * nothing.
     */
    public void onTabChanged(int index) {
        if (index == mCurrent) {
            return;
        }
        int pre = mCurrent;
        // mCurrent is set before the callbacks, so a nested call with the same index returns at
        // once.
        mCurrent = index;
        mIndicator.updateTab(pre, index);
        mIndicator.updateCursor(pre, index);
        mSwitcher.switchPager(pre, index);
    }

    /**
     * 切换器的页面已变化: only the indicator follows.
     */
    @Override
    public void onPageChanged(int page) {
        if (page == mCurrent) {
            return;
        }
        int pre = mCurrent;
        mCurrent = page;
        mIndicator.updateTab(pre, page);
        mIndicator.updateCursor(pre, page);
    }
}
