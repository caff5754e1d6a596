/*
 * Keeps the last page index handed to switchPager for this switcher; the previous index goes
 * unread.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.base.OnPageChangedCallback;

/**
 * ScrollView中ViewPager的布局切换器
 */
public class SvVpLayoutSwitcher extends BaseSwitcher<OnPageChangedCallback> {
    private int mCurrentPager = -1; // 当前页面

    @Override
    protected void switchPager(int pre, int cur) {
        // The mediator's first switch passes pre as -1.
        mCurrentPager = cur;
    }
}
