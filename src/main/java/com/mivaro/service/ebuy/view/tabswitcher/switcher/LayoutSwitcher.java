/*
 * Records the layout page it was last switched to by taking cur from switchPager and leaving pre
 * unread.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.base.OnPageChangedCallback;

/**
 * 布局切换器
 */
public class LayoutSwitcher extends BaseSwitcher<OnPageChangedCallback> {
    private int mCurrentPager = -1; // 当前页面

    @Override
    protected void switchPager(int pre, int cur) {
        // The first call from the mediator has pre -1.
        mCurrentPager = cur;
    }
}
